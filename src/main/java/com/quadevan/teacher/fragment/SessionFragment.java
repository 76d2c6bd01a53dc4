/*
 * Inflates huihua_recycler_item as its layout. Its initView only looks up title_bar and passes it
 * to setImmerseLayout with true; nothing else is set up here.
 */
package com.quadevan.teacher.fragment;

import android.widget.RelativeLayout;

import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.fragment.BaseFrament;
import com.quadevan.teacher.R;

public class SessionFragment extends BaseFrament {

    private RelativeLayout title_bar;
    private BaseRecyclerViewAdapter<String> adapter;

    @Override
    public int findViewByLayout() {
        return R.layout.huihua_recycler_item;
    }

    @Override
    public void initView() {
        super.initView();
        title_bar = getView().findViewById(R.id.title_bar);
        setImmerseLayout(title_bar,true);
    }


}
