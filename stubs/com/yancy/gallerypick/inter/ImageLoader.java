// Stand-in for GalleryPick's ImageLoader: the caller's way of showing a thumbnail in the grid.
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.yancy.gallerypick.widget.GalleryImageView;

public interface ImageLoader {
    void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height);

    void clearMemoryCache();
}
