// Stand-in for GalleryPick's GalleryPick: opens the picker screen with the given config.
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.content.Intent;

import com.yancy.gallerypick.activity.GalleryPickActivity;

public class GalleryPick {
    private static final GalleryPick INSTANCE = new GalleryPick();
    private GalleryConfig config;

    public static GalleryPick getInstance() {
        return INSTANCE;
    }

    public GalleryPick setGalleryConfig(GalleryConfig config) {
        this.config = config;
        return this;
    }

    public GalleryConfig getGalleryConfig() {
        return config;
    }

    public void open(Activity activity) {
        config.iHandlerCallBack.onStart();
        activity.startActivity(new Intent(activity, GalleryPickActivity.class));
    }
}
