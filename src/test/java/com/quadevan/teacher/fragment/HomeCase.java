package com.quadevan.teacher.fragment;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quadevan.teacher.AppTestCase;
import com.quadevan.teacher.R;
import com.quadevan.teacher.layout.MainActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Home tab steps: the server's data, gestures, rows. */
public abstract class HomeCase extends AppTestCase {
    public static final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.RECORD_AUDIO"};
    @Before
    public void device() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Signs in and opens the main screen with the home list loaded. */
    public static MainActivity home(String phone) {
        MainActivity main = start(MainActivity.class, signIn(phone));
        await(() -> rows(main).getAdapter().getItemCount() > 0);
        return main;
    }

    public static RecyclerView rows(MainActivity main) {
        return main.findViewById(R.id.recycle);
    }

    public static void awaitRows(MainActivity main, int count) {
        await(() -> rows(main).getAdapter().getItemCount() == count && rows(main).findViewHolderForAdapterPosition(0) != null);
    }

    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags a finger near the bottom edge down (dy > 0) with the content at its top, or up (dy < 0) with it at its end. */
    public static void pull(View v, int dy) {
        settle();
        long t = SystemClock.uptimeMillis();
        int y = v.getHeight() - 20;
        // a touch first stops a running smooth scroll (the paused clock holds it), which would take the gesture
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 100, y, 0));
        ((ViewGroup) v).getChildAt(0).scrollTo(0, dy > 0 ? 0 : Integer.MAX_VALUE);
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }
}
