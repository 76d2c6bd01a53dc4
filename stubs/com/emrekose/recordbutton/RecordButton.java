// Stand-in for RecordButton: press and hold to record; release ends, sliding off or a cancelled touch cancels.
package com.emrekose.recordbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class RecordButton extends TextView {
    private OnRecordListener listener;
    private boolean recording;

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住录音");
        setGravity(Gravity.CENTER);
    }

    public void setRecordListener(OnRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recording = true;
                setPressed(true);
                listener.onRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                if (recording && (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight())) {
                    end(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (recording) {
                    end(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    end(false);
                }
                break;
        }
        return true;
    }

    private void end(boolean finished) {
        recording = false;
        setPressed(false);
        if (finished) {
            listener.onRecordFinish();
        } else {
            listener.onRecordCancel();
        }
    }
}
