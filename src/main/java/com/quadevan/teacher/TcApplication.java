/*
 * Sets up app-wide helpers at startup and listens for a broadcast that ends the login session and
 * returns to the login page. onCreate initializes SharedUtils, ToastUtils and NIMInitHelp, then
 * registers a receiver that calls exitLogin. exitLogin reads the stored token through SharedUtils,
 * so that setup must come first. Separately, a keyed registry lets other code store activities
 * with putActivity and later close one by key with finishActivity.
 */
package com.quadevan.teacher;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.layout.login.LoginActivity;
import com.quadevan.teacher.layout.login.UserActivity;
import com.quadevan.teacher.service.HeartbeatService;
import com.quadevan.teacher.util.JPushUtil;
import com.quadevan.teacher.wangyiyun.NIMInitHelp;

import java.util.HashMap;

public class TcApplication extends Application {
    /**
     * Maps a key to an activity. Putting a second activity under an existing key replaces the
     * first, which can then no longer be closed through this map. An entry stays until
     * finishActivity removes it.
     */
    private final HashMap<String, Activity> activities = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Done before the receiver is registered, because the receiver's exitLogin reads the token
        // through SharedUtils.
        SharedUtils.init(this);
        ToastUtils.init(this);
        NIMInitHelp.init(this);
        //登录失效(HTTP 401, OkHttpManager 发出)
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                exitLogin();
            }
        }, new IntentFilter("com.quadevan.teacher.broadcast.exit"));
    }

    public void putActivity(String key, Activity activity) {
        activities.put(key, activity);
    }

    public void finishActivity(String key) {
        // Removes the entry before finishing it, so the map drops its reference even when the
        // activity is already finishing. An unknown key returns null and does nothing.
        Activity activity = activities.remove(key);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 与退出登录一样清除用户, 回到登录页 (同时失效的几个请求只处理一次)
     */
    private void exitLogin() {
        // A missing token reads as the "" default and counts as empty, so with no stored token the
        // method returns before any cleanup runs.
        if (TextUtils.isEmpty((String) SharedUtils.getParam("token", ""))) {
            return;
        }
        UserActivity.CleanUserInfo();
        SharedUtils.setParam("install", true);
        JPushUtil.deleteAlias(this);
        stopService(new Intent(this, HeartbeatService.class));
        NIMInitHelp.logout();
        // NEW_TASK is required to start an activity from an Application context. CLEAR_TASK clears
        // the existing back stack, so Back cannot return to the screens that were open before.
        startActivity(new Intent(this, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
