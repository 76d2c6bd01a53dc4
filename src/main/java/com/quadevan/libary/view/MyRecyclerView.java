/*
 * Lays rows out vertically when the layout supplies no LayoutManager, and, when a parent allows
 * unbounded height, measures to fit all rows instead of an unbounded size.
 */
package com.quadevan.libary.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 布局没给 LayoutManager 时竖直排列; 在滚动容器里(高度不限)量出全部行
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only fills the gap: a LayoutManager already set from attrs is kept.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) {
            // Integer.MAX_VALUE >> 2 fits in the size bits, since MeasureSpec keeps the mode in
            // the top two bits.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
