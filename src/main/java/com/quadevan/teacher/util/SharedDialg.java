/*
 * Opens the system chooser with a plain-text share.
 */
package com.quadevan.teacher.util;

import android.content.Context;
import android.content.Intent;

/**
 * 分享: 系统分享面板
 */
public class SharedDialg {

    public static void ShowShared(Context context, String title, String url, String text, String imageUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The body is text, a space, then url, and a null text becomes the word null. title serves
        // as both the subject and the chooser heading.
        intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
