/*
 * Builds the orders screen as three swipeable pages, 未开始, 进行中 and 已结束, with a tab strip above
 * them. setTab creates the tab titles and the underline indicator and binds the strip to the
 * ViewPager, while setViewPage supplies the three fragments. Tab index i selects fragment i, so
 * the titles list and the fragments list must keep the same order and length. The back button in
 * the title bar closes the activity.
 */
package com.quadevan.teacher.layout.my;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quadevan.libary.base.activity.BaseFragmentActivity;
import com.quadevan.libary.base.adapter.MyFragmentPagerAdapter;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.layout.my.fragment.NotBeginPingDan;
import com.quadevan.teacher.layout.my.fragment.PingDanEnd;
import com.quadevan.teacher.layout.my.fragment.PingDanRun;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 我的订单页面
 */

public class MyIndentActivity extends BaseFragmentActivity implements View.OnClickListener {

    private BaseTitleBar titleBar;
    private MyFragmentPagerAdapter adapter;
    private MagicIndicator magicIndicator; // 提示器
    private ViewPager view_pager;
    @Override
    public int findViewByLayout() {
        return R.layout.activity_my_indent;
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("我的订单");
        titleBar.setLeftImageResource(R.drawable.with_back);
        titleBar.setTitleColor(Color.parseColor("#ffffff"));
        titleBar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setStateColor(true);
        setImmerseLayout(titleBar.layout_title);
        magicIndicator = findViewById(R.id.magic_indicator);
        view_pager = findViewById(R.id.view_pager);
        setTab();
        setViewPage();
    }

    private void setTab(){
        // Declared final because the navigator adapter's anonymous class reads it later, both for
        // the tab count and for each tab's label.
        final List<String> titles = new ArrayList<>();
        titles.add("未开始");
        titles.add("进行中");
        titles.add("已结束");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title fades between dark grey and the theme blue as its page is selected or
                // swiped away from.
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#333333"));
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#29A1F7"));
                colorTransitionPagerTitleView.setText(titles.get(index));
                // Tapping a title moves the pager to the same index, which is why index is
                // captured as final.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view_pager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#29A1F7"));
                indicator.setMode(1);
                indicator.setBackgroundColor(Color.WHITE);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The helper forwards the pager's scroll and selection events to the indicator, so the
        // underline and the title colours follow swipes.
        ViewPagerHelper.bind(magicIndicator, view_pager);
    }
    private void setViewPage(){
        // This order has to match the titles in setTab: not started, running, ended.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new NotBeginPingDan());
        fragments.add(new PingDanRun());
        fragments.add(new PingDanEnd());
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),fragments);
        view_pager.setAdapter(adapter);
    }

    @Override
    public void addListener() {
        super.addListener();
        // Registering the activity routes the title bar's left button to onClick, where
        // btn_title_left finishes the screen.
        titleBar.setLeftLayoutClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_left:
                finish();
                break;
        }
    }
}
