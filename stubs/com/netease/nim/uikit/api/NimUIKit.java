// 替身: 网易云信 UIKit. 单聊只打开一个写明对方帐号的占位页面.
package com.netease.nim.uikit.api;

import android.content.Context;
import android.content.Intent;

public class NimUIKit {

    public static void startP2PSession(Context context, String account) {
        context.startActivity(new Intent(context, P2PChatActivity.class).putExtra(P2PChatActivity.ACCOUNT, account));
    }
}
