// Stand-in for MagicIndicator's IPagerTitleView (implemented by title views).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    // 1 = 完全选中, 0 = 未选中, 中间值 = 滑动过程中
    void onSelectedFraction(float selected);
}
