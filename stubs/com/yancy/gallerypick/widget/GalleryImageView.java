// Stand-in for GalleryPick's GalleryImageView: the grid's thumbnail view.
package com.yancy.gallerypick.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GalleryImageView extends ImageView {

    public GalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
