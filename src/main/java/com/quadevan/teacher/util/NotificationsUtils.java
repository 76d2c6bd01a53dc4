/*
 * Reads whether the app may post notifications through NotificationManagerCompat and opens the
 * matching system settings screen.
 */
package com.quadevan.teacher.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知权限: 是否打开, 打开本应用的通知设置
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void OpenNotifi(Context context) {
        Intent intent;
        // From Android O the per-app notification page exists and needs the package extra; older
        // versions get the app details page addressed by a package: URI. No new-task flag is
        // added, so the context is expected to be an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        context.startActivity(intent);
    }
}
