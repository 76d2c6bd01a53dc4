/*
 * The data of this response is a plain String; LoginActivity reads only its resultState and msg.
 */
package com.quadevan.teacher.entity;

public class PublicEntity extends BaseEntity<String> {
}
