// Stand-in for MagicIndicator's ColorTransitionPagerTitleView: a title whose colour blends from normal to selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private int normalColor;
    private int selectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    @Override
    public void onSelectedFraction(float selected) {
        setTextColor((Integer) evaluator.evaluate(selected, normalColor, selectedColor));
    }
}
