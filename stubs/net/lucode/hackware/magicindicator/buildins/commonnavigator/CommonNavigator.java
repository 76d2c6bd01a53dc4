// Stand-in for MagicIndicator's CommonNavigator: a row of the adapter's titles over its indicator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private boolean adjustMode;
    private final List<View> titles = new ArrayList<>();
    private IPagerIndicator indicator;

    public CommonNavigator(Context context) {
        super(context);
    }

    // true：标题平分整行宽度
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        removeAllViews();
        titles.clear();
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The titles sit in a plain row that never scrolls. The library's CommonNavigator puts
        // them in a horizontal scroll view when adjust mode is off, so a row wider than this view
        // is cut off here.
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titles.add(title);
            row.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onPageScrolled(0, 0);
    }

    public void onPageScrolled(int position, float offset) {
        for (int i = 0; i < titles.size(); i++) {
            float selected = i == position ? 1 - offset : i == position + 1 ? offset : 0;
            ((IPagerTitleView) titles.get(i)).onSelectedFraction(selected);
        }
        if (indicator != null) {
            indicator.onPageScrolled(titles, position, offset);
        }
    }
}
