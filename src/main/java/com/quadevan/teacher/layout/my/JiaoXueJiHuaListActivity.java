/*
 * Shows a paged list of records for one indentId, loaded through KeTangBIaoXianModel into a
 * RecyclerView. initView builds the views, the adapter and the model, addListener wires the
 * clicks, pull-to-refresh, load-more and the model callback, and initData makes the first request.
 * Each request carries a code that backData switches on: 1 replaces the list from page 1 and 2
 * appends a later page. backFail swaps in the disconnection view. indexPage and pageCount are
 * shared by the load-more listener and backData so paging stops after the last page, and any
 * result from the add screen reloads page 1.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.KeTangBIaoXianEntity;
import com.quadevan.teacher.layout.my.model.KeTangBIaoXianModel;

import java.io.IOException;
import java.util.ArrayList;

//教学计划
public class JiaoXueJiHuaListActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private SmartRefreshLayout refresh;
    private MyRecyclerView recycler;
    private RelativeLayout disconnection_parent;
    private RelativeLayout empty_parent;
    private TextView disconnection_refresh;
    private TextView empty_load;
    private BaseRecyclerViewAdapter<KeTangBIaoXianEntity.DataBean.ListMapBean> adapter;
    private KeTangBIaoXianModel model;

    /**
     * Page last asked for. Every full reload resets it to 1, and load-more raises it before
     * deciding whether to send a request.
     */
    private int indexPage = 1;
    /**
     * Total pages from the last successful code-1 response that had a non-empty list. It stays 0
     * until such a response arrives.
     */
    private int pageCount;
    private String indentId;

    @Override
    public void initView() {
        super.initView();
        refresh = findViewById(R.id.refresh);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        empty_parent = findViewById(R.id.empty_parent);
        empty_load = findViewById(R.id.empty_load);

        // The launching Intent must carry extras, because getExtras() is dereferenced directly.
        // The value is sent with every request and passed on to the add screen.
        indentId = getIntent().getExtras().getString("indentId");

        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("课堂表现");
        title_bar.setRightTxt("添加");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        recycler = findViewById(R.id.recycler);
        // The adapter starts with an empty list. Rows use home_work_recycler_item and are filled
        // by the listener set in setRecyclerView.
        adapter = new BaseRecyclerViewAdapter(JiaoXueJiHuaListActivity.this, R.layout.home_work_recycler_item, new ArrayList());
        recycler.setAdapter(adapter);
        setRecyclerView();

        // addListener registers this activity on the model, so it depends on initView having
        // created the model first.
        model = new KeTangBIaoXianModel(this);
    }

    private void setRecyclerView() {
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<KeTangBIaoXianEntity.DataBean.ListMapBean>() {

            @Override
            public void setItemData(BaseViewHolder holder, KeTangBIaoXianEntity.DataBean.ListMapBean o) {
                // Each row shows only the record's create time and content.
                holder.setText(R.id.text_time, o.getCreateTime());
                holder.setText(R.id.text_content, o.getContent());

            }
        });
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);

        model.setBackDataLisener(this);

        empty_load.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        empty_parent.setOnClickListener(this);

        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Paging is reset before page 1 is requested with code 1, so backData replaces the
                // whole list rather than appending.
                indexPage = 1;
                model.RequestNetWork(1, indentId, "view", 1);
            }
        });

        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The index is raised first and then compared. For example, with pageCount 3 and
                // indexPage 3 it becomes 4, which is greater than 3, so the load-more animation
                // ends and no request is sent.
                indexPage++;
                if (indexPage > pageCount) {
                    refresh.finishLoadMore(true);
                } else {
                    model.RequestNetWork(2, indentId, "view", indexPage);
                }
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        // The loading overlay started here is stopped by the code-1 branch of backData or by
        // backFail.
        startLoading(false, true);
        model.RequestNetWork(1, indentId, "view", 1);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_jiao_xue_ji_hua_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                Bundle bundle = new Bundle();
                // The add screen receives pageType 2 and the same indentId. Request code 121
                // brings control back to onActivityResult.
                bundle.putInt("pageType", 2);
                bundle.putString("indentId",indentId);
                mystartActivityForResult(AddJIaoXueJiHuaActivity.class, bundle, 121);
                break;
            case R.id.empty_load:
            case R.id.disconnection_refresh:
                // The empty-view and disconnection retry buttons share one path: reset to page 1
                // and show the loading overlay again.
                indexPage = 1;
                startLoading(false, true);
                model.RequestNetWork(1,indentId,"view",1);
                break;

        }
    }


    @Override
    public void backData(String obj, int code) {
        // Any response means the network is reachable, so the disconnection view is hidden.
        disconnection_parent.setVisibility(View.GONE);
        switch (code) {
            case 1:
                // Both the refresh animation and the overlay end before parsing, so they finish
                // even when the server reports a failure. On a non-"1" resultState only a toast is
                // shown and the old rows stay. An empty or null list shows the empty view and
                // turns load-more off.
                refresh.finishRefresh(true);
                stopLoading();
                KeTangBIaoXianEntity entity = GsonUtil.fromJson(obj, KeTangBIaoXianEntity.class);
                if (entity.getResultState().equals("1")) {
                    if (entity.getData().getListMap() != null && entity.getData().getListMap().size() > 0) {
                        pageCount = entity.getData().getTotalPage();
                        adapter.setDatas(entity.getData().getListMap());
                        empty_parent.setVisibility(View.GONE);
                        refresh.setEnableLoadMore(true);
                    } else {
                        empty_parent.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(false);
                    }
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }

                break;
            case 2:
                // Only the load-more animation is ended here, because paging never starts the
                // loading overlay.
                refresh.finishLoadMore(true);

                KeTangBIaoXianEntity entity2 = GsonUtil.fromJson(obj, KeTangBIaoXianEntity.class);
                if (entity2.getResultState().equals("1")) {
                    adapter.addData(entity2.getData().getListMap());
                } else {
                    // A refused page steps the index back, so the next pull asks for it again.
                    indexPage--;
                    ToastUtils.showToast(entity2.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int code) {
        // Handles a failure for either request code. It ends both animations and turns load-more
        // off until a code-1 success turns it back on. It also hides the empty view so only the
        // disconnection view is visible.
        refresh.finishRefresh(true);
        refresh.finishLoadMore(true);
        refresh.setEnableLoadMore(false);
        stopLoading();

        disconnection_parent.setVisibility(View.VISIBLE);
        empty_parent.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Page 1 is reloaded for any requestCode and resultCode, so even a cancelled add screen
        // triggers a refetch. No loading overlay is shown for this reload.
        indexPage = 1;
        model.RequestNetWork(1,indentId,"view",1);
    }
}
