// 替身: 网易云信 IM SDK (不提供 IM 服务). 只在本机记下登录的帐号和它的昵称、头像.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class NimClient {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("nim", Context.MODE_PRIVATE);
    }

    public static void login(String account, String token) {
        sp.edit().putString("account", account).putString("token", token).apply();
    }

    public static void logout() {
        sp.edit().clear().apply();
    }

    public static String getAccount() {
        return sp.getString("account", "");
    }

    public static String getNickname() {
        return sp.getString("nickname", "");
    }

    public static void setNickname(String nickname) {
        sp.edit().putString("nickname", nickname).apply();
    }

    public static String getAvatar() {
        return sp.getString("avatar", "");
    }

    public static void setAvatar(String avatar) {
        sp.edit().putString("avatar", avatar).apply();
    }
}
