/*
 * Reports presence from a started service by calling HomeModel.updateUser on a main-thread timer
 * while the service lives. Replies are received but ignored.
 */
package com.quadevan.teacher.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.teacher.fragment.model.HomeModel;

import java.io.IOException;

/**
 * 心跳: 运行期间每 60 秒带 token 报一次在线
 */
public class HeartbeatService extends Service implements BaseModel.BackDataLisener<String> {
    public static final long INTERVAL = 60 * 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private HomeModel model;

    /**
     * Reschedules itself after each request, so one posted beat keeps the chain going until
     * onDestroy removes it.
     */
    private final Runnable beat = new Runnable() {
        @Override
        public void run() {
            model.updateUser(1);
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        model = new HomeModel(this);
        model.setBackDataLisener(this);
        // The first beat runs at once, not after INTERVAL.
        handler.post(beat);
    }

    @Override
    public void onDestroy() {
        // Removing the pending beat ends the loop; otherwise the handler would keep calling the
        // model after the service stops.
        handler.removeCallbacks(beat);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so clients can only start and stop this service.
        return null;
    }

    @Override
    public void backData(String data, int requestCode) {
    }

    @Override
    public void backFail(IOException e, int requestCode) {
    }
}
