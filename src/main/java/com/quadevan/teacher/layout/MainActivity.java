/*
 * Hosts three tab fragments in one container, driven by the main_tab RadioGroup, and switches tabs
 * by hiding the current fragment and showing the target. All three are added once in initView, so
 * each keeps its views and state across switches, and current tracks the visible one. Back presses
 * go to DoubleClickExitApp.
 */
package com.quadevan.teacher.layout;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.quadevan.libary.base.activity.BaseFragmentActivity;
import com.quadevan.libary.util.app.DoubleClickExitApp;
import com.quadevan.teacher.R;
import com.quadevan.teacher.fragment.HomeFragment;
import com.quadevan.teacher.fragment.MyFragment;
import com.quadevan.teacher.fragment.SessionFragment;

/**
 * 主页: 首页 / 消息 / 我的 三个标签, 用 show/hide 切换
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * The index order matters, because onCheckedChanged maps rb_session to 1, rb_my to 2 and every
     * other id to 0.
     */
    private final Fragment[] fragments = {new HomeFragment(), new SessionFragment(), new MyFragment()};
    private Fragment current;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        super.initView();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(R.id.main_content, fragment).hide(fragment);
        }
        // current must be set before any tab change, because onCheckedChanged hides it.
        current = fragments[0];
        transaction.show(current).commit();
    }

    @Override
    public void addListener() {
        super.addListener();
        ((RadioGroup) findViewById(R.id.main_tab)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than rb_session or rb_my falls back to fragments[0], so the first tab needs
        // no id check of its own.
        Fragment target = checkedId == R.id.rb_session ? fragments[1] : checkedId == R.id.rb_my ? fragments[2] : fragments[0];
        getSupportFragmentManager().beginTransaction().hide(current).show(target).commit();
        // This is updated after the commit so the next change hides this fragment.
        current = target;
    }

    @Override
    public void onBackPressed() {
        DoubleClickExitApp.ExitApp(this, this);
    }
}
