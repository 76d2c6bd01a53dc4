/*
 * This is the base class the paged DataBeans extend, so each one inherits totalPage and a typed
 * listMap without declaring them again.
 */
package com.quadevan.teacher.entity;

import java.util.List;

/** 分页列表数据：totalPage + listMap */
public class PageBean<T> {
    private int totalPage;
    private List<T> listMap;

    public int getTotalPage() {
        return totalPage;
    }

    public List<T> getListMap() {
        return listMap;
    }
}
