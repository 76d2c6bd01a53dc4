/*
 * Subclasses fix T to their own DataBean, so getData returns the typed payload without a cast. All
 * three fields stay null when absent, and resultState is compared as text.
 */
package com.quadevan.teacher.entity;

/** 接口返回的公共部分：resultState ("1" 成功)、msg、data */
public class BaseEntity<T> {
    private String resultState;
    private String msg;
    private T data;

    public String getResultState() {
        return resultState;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
