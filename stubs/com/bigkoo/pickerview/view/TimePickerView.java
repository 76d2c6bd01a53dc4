// Stand-in for Android-PickerView's TimePickerView: wheels for the fields of setType, kept within setRangDate.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheelOf = new NumberPicker[FIELDS.length];
    private final OnTimeSelectListener listener;
    private final OnTimeSelectChangeListener changeListener;
    private final Calendar date;
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(Context context, OnTimeSelectListener listener, OnTimeSelectChangeListener changeListener,
                          Calendar date, Calendar start, Calendar end, boolean[] type) {
        super(context, Color.BLACK, 0);
        this.listener = listener;
        this.changeListener = changeListener;
        this.date = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        this.start = start;
        this.end = end;
        for (int i = 0; i < FIELDS.length; i++) {
            if (type[i]) {
                wheelOf[i] = addWheel();
                wheelOf[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheel());
            }
        }
        update();
    }

    // 月份显示为 1-12
    private static int offset(int i) {
        return FIELDS[i] == Calendar.MONTH ? 1 : 0;
    }

    private void onWheel() {
        int[] values = new int[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            values[i] = wheelOf[i] != null ? wheelOf[i].getValue() - offset(i) : date.get(FIELDS[i]);
        }
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (FIELDS[i] != Calendar.DAY_OF_MONTH) {
                date.set(FIELDS[i], values[i]);
            }
        }
        date.set(Calendar.DAY_OF_MONTH, Math.min(values[2], date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        update();
        if (changeListener != null) {
            changeListener.onTimeSelectChanged(date.getTime());
        }
    }

    private void update() {
        if (start != null && date.before(start)) {
            date.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && date.after(end)) {
            date.setTimeInMillis(end.getTimeInMillis());
        }
        for (int i = 0; i < FIELDS.length; i++) {
            NumberPicker wheel = wheelOf[i];
            if (wheel == null) {
                continue;
            }
            // Only the year wheel honours the range bounds. The other wheels always span the
            // field's full range, and an out-of-range pick is pulled back to start or end, whereas
            // the library narrows the month, day and time wheels in the boundary years.
            if (FIELDS[i] == Calendar.YEAR) {
                wheel.setMinValue(start != null ? start.get(Calendar.YEAR) : 1900);
                wheel.setMaxValue(end != null ? end.get(Calendar.YEAR) : 2100);
            } else {
                wheel.setMinValue(date.getActualMinimum(FIELDS[i]) + offset(i));
                wheel.setMaxValue(date.getActualMaximum(FIELDS[i]) + offset(i));
            }
            wheel.setValue(date.get(FIELDS[i]) + offset(i));
        }
    }

    @Override
    protected void onConfirm(View v) {
        if (listener != null) {
            listener.onTimeSelect(date.getTime(), v);
        }
    }
}
