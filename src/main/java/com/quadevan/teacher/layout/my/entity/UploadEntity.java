/*
 * Response shape whose data payload is left untyped as Object, so only BaseEntity's common fields
 * are typed.
 */
package com.quadevan.teacher.layout.my.entity;

import com.quadevan.teacher.entity.BaseEntity;

public class UploadEntity extends BaseEntity<Object> {
}
