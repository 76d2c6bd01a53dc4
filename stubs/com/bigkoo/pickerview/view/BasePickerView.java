// Stand-in base for Android-PickerView's pickers: a bottom dialog with 取消 / 确定 above the wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public abstract class BasePickerView {
    private final Dialog dialog;
    private final LinearLayout container;
    protected final LinearLayout wheels;
    private final int textColor;
    private final int textSize;

    protected BasePickerView(Context context, int textColor, int textSize) {
        this.textColor = textColor;
        this.textSize = textSize;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            onConfirm(v);
        });
        bar.addView(cancel);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(ok);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        container.addView(bar);
        container.addView(wheels);
        FrameLayout root = new FrameLayout(context);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    protected abstract void onConfirm(View v);

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(dialog.getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextColor and setTextSize exist only from API 29, so on older devices
        // the color and size given to the builder are not applied, whereas the library's own
        // wheels always use them.
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextColor(textColor);
            if (textSize > 0) {
                wheel.setTextSize(textSize * wheel.getResources().getDisplayMetrics().scaledDensity);
            }
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void show() {
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
