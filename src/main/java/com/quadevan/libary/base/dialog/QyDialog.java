/*
 * Wraps an AlertDialog whose content is a layout resource that is set only after the dialog is
 * shown. Each Show variant calls show, then takes the window and sets the layout, optionally
 * adjusting gravity, size, offset and animation. The window field stays null until one of them
 * runs, so setText, setOnclickLinsener and getView must follow a Show call. Those methods look up
 * children in the window by id.
 */
package com.quadevan.libary.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quadevan.libary.R;

public class QyDialog {
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Window window;
    private int layoutId;

    public QyDialog(Context context, int layoutId) {
        // Uses the library's R.style.dialog theme, whereas the three-argument constructor takes
        // the theme from the caller.
        this.builder = new AlertDialog.Builder(context, R.style.dialog);
        dialog = builder.create();
        this.layoutId = layoutId;
    }

    public QyDialog(Context context, int layoutId, int style) {
        this.builder = new AlertDialog.Builder(context, style);
        dialog = builder.create();
        this.layoutId = layoutId;
    }

    /**
     * 设置Dialog的模态 false为模态 不同点击Dialog以外的消失 true 为非模态 点击Dialog以外的消失
     *
     * @param canceledOnTouchOutside
     * @param cancelable
     */
    public void setCanceMethed(boolean canceledOnTouchOutside, boolean cancelable) {
        // canceledOnTouchOutside governs taps outside the dialog, while cancelable governs
        // cancelling in general, including with the back key.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setCancelable(cancelable);
    }

    public void Show() {
        dialog.show();
        // show() comes first so this layout replaces the content AlertDialog installs when it is
        // created.
        window = dialog.getWindow();
        window.setContentView(layoutId);
    }

    public void Show(int gravity) {
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(layoutId);
        window.setGravity(gravity);
        WindowManager.LayoutParams attr = window.getAttributes();
        // Stretches the dialog to the full window width and sizes its height to the content, which
        // suits a bottom-anchored panel when gravity is BOTTOM.
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);
    }

    public void Show(int gravity, int style) {
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(layoutId);
        window.setGravity(gravity);
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attr);
        // Here style is a window animation resource, applied after the layout and size are set.
        window.setWindowAnimations(style);
    }

    /**
     * 设置Dialag在屏幕位置
     *
     * @param width
     * @param height
     * @param gravity
     * @param X
     * @param Y
     */
    public void ShowLocation(int width, int height, int gravity, int X, int Y) {
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(layoutId);
        window.setGravity(gravity);
        WindowManager.LayoutParams attr = window.getAttributes();
        // Width and height are taken as given, in pixels or as a MATCH_PARENT or WRAP_CONTENT
        // constant.
        attr.width = width;
        attr.height = height;
        // x and y offset the window from the edge chosen by gravity, so gravity TOP|LEFT with X 20
        // places it 20 pixels from the left.
        attr.x = X;
        attr.y = Y;
        window.setAttributes(attr);
    }

    public void setText(String[] text, int[] id) {
        // Pairs text[i] with id[i], so id must be at least as long as text.
        for (int i = 0; i < text.length; i++) {
            TextView textView = window.findViewById(id[i]);
            textView.setText(text[i]);
        }
    }

    public void setText(int id, String text) {
        TextView textView = window.findViewById(id);
        textView.setText(text);
    }

    /**
     * 设置一个或多个Btn
     *
     * @param onclickLinsener
     * @param ids
     */
    public void setOnclickLinsener(View.OnClickListener onclickLinsener, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            window.findViewById(ids[i]).setOnClickListener(onclickLinsener);
        }
    }

    public void setOnclickLinsener(View.OnClickListener onclickLinsener, int id) {
        window.findViewById(id).setOnClickListener(onclickLinsener);
    }

    public void CloseDialog() {
        // Does nothing if the dialog is not currently showing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public View getView(int id) {
        // Returns null if the id is not in the shown layout.
        return window.findViewById(id);
    }
}
