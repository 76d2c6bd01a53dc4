// Stand-in for RecordButton's OnRecordListener.
package com.emrekose.recordbutton;

public interface OnRecordListener {
    void onRecord();

    void onRecordCancel();

    void onRecordFinish();
}
