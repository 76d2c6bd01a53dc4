// Stand-in for Android-PickerView's OptionsPickerBuilder.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private int selectOption;
    private int textColor = Color.BLACK;
    private int textSize;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setSelectOptions(int option) {
        selectOption = option;
        return this;
    }

    // NumberPicker 的分隔线颜色不可设置，保留默认
    public OptionsPickerBuilder setDividerColor(int color) {
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        textColor = color;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int sizeSp) {
        textSize = sizeSp;
        return this;
    }

    public OptionsPickerView build() {
        return new OptionsPickerView(context, listener, selectOption, textColor, textSize);
    }
}
