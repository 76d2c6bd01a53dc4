/*
 * Response with untyped Object data; only resultState and msg can be read without a cast.
 */
package com.quadevan.teacher.entity;

public class AddYouHuiEntity extends BaseEntity<Object> {
}
