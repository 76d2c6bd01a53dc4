/*
 * Thin static wrappers that pass their arguments straight to JPushInterface, with no checks and no
 * result handling.
 */
package com.quadevan.teacher.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送别名: 登录时设为用户 id, 退出时删除
 */
public class JPushUtil {

    public static void setAlias(Context context, String alias) {
        JPushInterface.setAlias(context, alias);
    }

    public static void deleteAlias(Context context) {
        JPushInterface.deleteAlias(context);
    }
}
