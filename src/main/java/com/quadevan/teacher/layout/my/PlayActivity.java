/*
 * Plays the video named by the intent in a VideoView with standard controls. initView sets the
 * title from videoTitle and attaches a MediaController. initData sets the path and starts playback
 * on the video_view found in initView, and onDestroy stops playback.
 */
package com.quadevan.teacher.layout.my;

import android.graphics.Color;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;

/**
 * 播放视频 (videoUrl: 网址或本地路径, videoTitle: 标题)
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener {
    private BaseTitleBar title_bar;
    private VideoView video_view;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_play;
    }

    @Override
    public void initView() {
        super.initView();
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle(getIntent().getStringExtra("videoTitle"));
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title, true);
        video_view = findViewById(R.id.video_view);
        // MediaController supplies the play, pause and seek controls shown over the video.
        video_view.setMediaController(new MediaController(this));
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        video_view.setVideoPath(getIntent().getStringExtra("videoUrl"));
        // Called right after setting the path; VideoView begins playing once the source has been
        // prepared.
        video_view.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the player before the base teardown, so playback does not go on after
        // the activity is gone.
        video_view.stopPlayback();
        super.onDestroy();
    }
}
