// 替身: 极光推送 SDK (不提供推送服务). 别名只记在本机 (SharedPreferences).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setAlias(Context context, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().remove("alias").apply();
    }

    /**
     * Reads the locally saved alias, or an empty string if none is set. The SDK's getAlias instead
     * reports the alias held by its server through a callback.
     */
    public static String getAlias(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", "");
    }
}
