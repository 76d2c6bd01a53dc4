// Stand-in for MagicIndicator's IPagerIndicator (implemented by indicator views).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(List<View> titles, int position, float offset);
}
