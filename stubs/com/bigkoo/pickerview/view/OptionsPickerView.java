// Stand-in for Android-PickerView's OptionsPickerView: one wheel of options, the confirmed index goes to the listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final int selectOption;
    private NumberPicker wheel;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int selectOption, int textColor, int textSize) {
        super(context, textColor, textSize);
        this.listener = listener;
        this.selectOption = selectOption;
    }

    /**
     * This stub offers only the single-list form, and on confirm the second and third indices are
     * always 0. The library also has two- and three-level setPicker overloads with linked wheels.
     */
    public void setPicker(List<?> items) {
        wheels.removeAllViews();
        wheel = null;
        if (items == null || items.isEmpty()) {
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = text(items.get(i));
        }
        wheel = addWheel();
        wheel.setDisplayedValues(names);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(selectOption, names.length - 1)));
    }

    // 条目有 getPickerViewText() 就显示它，否则显示 toString()
    private static String text(Object item) {
        try {
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }

    @Override
    protected void onConfirm(View v) {
        if (wheel != null && listener != null) {
            listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
    }
}
