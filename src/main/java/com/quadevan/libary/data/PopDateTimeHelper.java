package com.quadevan.libary.data;

import android.content.Context;

/**
 * 日期选择弹窗; 应用里从不弹出(日期由 TimePickerView 选择), 设置不起作用
 */
public class PopDateTimeHelper {

    public PopDateTimeHelper(Context context) {
    }

    /**
     * 是否显示"至今"
     */
    public void setCurrentTimeViewVisible(boolean visible) {
    }

    public void setOnClickOkListener(OnClickOkListener onClickOkListener) {
    }

    public interface OnClickOkListener {
        /**
         * @param time "yyyy-MM-dd" 或 "至今"
         */
        void onClickOk(String time);
    }
}
