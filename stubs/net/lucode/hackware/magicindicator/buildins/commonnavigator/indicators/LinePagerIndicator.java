// Stand-in for MagicIndicator's LinePagerIndicator: a line under the selected title that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private int mode;
    private List<View> titles;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * getResources().getDisplayMetrics().density;
    }

    public void setColors(Integer... colors) {
        // Only the first colour is used. The library's LinePagerIndicator cycles the given colours
        // by page and blends between neighbours while the pager scrolls.
        paint.setColor(colors[0]);
        invalidate();
    }

    // 1：线与标题文字同宽；其他：线与整个标题同宽
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    public void onPageScrolled(List<View> titles, int position, float offset) {
        this.titles = titles;
        this.position = position;
        this.offset = offset;
        invalidate();
    }

    private float[] span(View title) {
        float left = title.getLeft(), right = title.getRight();
        if (mode == 1 && title instanceof TextView) {
            TextView text = (TextView) title;
            float half = text.getPaint().measureText(text.getText().toString()) / 2;
            float center = (left + right) / 2;
            return new float[]{center - half, center + half};
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles == null || position >= titles.size()) {
            return;
        }
        float[] from = span(titles.get(position));
        float[] to = position + 1 < titles.size() ? span(titles.get(position + 1)) : from;
        canvas.drawRect(from[0] + (to[0] - from[0]) * offset, getHeight() - lineHeight,
                from[1] + (to[1] - from[1]) * offset, getHeight(), paint);
    }
}
