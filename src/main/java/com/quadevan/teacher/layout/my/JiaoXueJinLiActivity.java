/*
 * Shows a paged list of records loaded through JiaoXueJinLiModel. Each row has a swipe menu with
 * an edit action, which opens EtJiaoXueJinLiActivity, and a delete action guarded by a
 * confirmation dialog. Requests carry a code that backData switches on: 1 replaces the list with
 * page 1, 4 appends the next page and 2 reports a deletion. currentPage and pageCount are shared
 * between the load-more listener and backData to stop paging after the last page. delePosition
 * carries the chosen row from the dialog to the deletion response. Adding or editing uses request
 * code 111, and any return from that screen reloads page 1.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.StringUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.JiaoXueJinLiEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.JiaoXueJinLiModel;

import java.io.IOException;
import java.util.ArrayList;

public class JiaoXueJinLiActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private MyRecyclerView recycler;
    private RelativeLayout disconnection_parent;
    private RelativeLayout empty_parent;
    private SmartRefreshLayout refresh;
    private TextView disconnection_refresh;
    private TextView empty_load;
    private BaseRecyclerViewAdapter<JiaoXueJinLiEntity.DataBean.ListMapBean> adapter;
    private JiaoXueJinLiModel model;

    /**
     * Page last asked for. Full reloads reset it to 1, and load-more raises it before checking it
     * against pageCount.
     */
    private int currentPage = 1;
    /**
     * Total pages from the last successful code-1 response. It is set even when that response's
     * list is null.
     */
    private int pageCount;

    /**
     * Adapter position of the row whose deletion was confirmed. The code-2 success branch uses it
     * to remove that row locally.
     */
    private int delePosition;

    @Override
    public void initView() {
        super.initView();
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        empty_parent = findViewById(R.id.empty_parent);
        empty_load = findViewById(R.id.empty_load);

        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("教学经历");
        title_bar.setRightTxt("新增");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        refresh = findViewById(R.id.refresh);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        recycler = findViewById(R.id.recycler);
        // Rows use jiaoxue_jingli_reycler_item. The item binder is attached in setRecyclerView.
        adapter = new BaseRecyclerViewAdapter<>(this, R.layout.jiaoxue_jingli_reycler_item, new ArrayList<>());
        recycler.setAdapter(adapter);
        setRecyclerView();

        model = new JiaoXueJinLiModel(this);

    }

    private void setRecyclerView() {
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<JiaoXueJinLiEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(BaseViewHolder holder, JiaoXueJinLiEntity.DataBean.ListMapBean o) {
                // The row's swipe layout is kept so the delete handler can close the open menu
                // before showing its dialog.
                SwipeMenuLayout swipe = holder.getView(R.id.swipe);
                // Each '-' in a date becomes '.', so "12-05" is shown as "12.05". The dash added
                // between start and end is then the only dash left in the range text. A null date
                // is passed to StringUtils.getString unchanged.
                String sTime = o.getStartTime();
                if (sTime != null) {
                    if (sTime.indexOf("-") >= 0) {
                        sTime = sTime.replaceAll("-", ".");
                    }
                }
                String endTime = o.getEndTime();
                if (endTime != null) {
                    if (endTime.indexOf("-") >= 0) {
                        endTime = endTime.replaceAll("-", ".");
                    }
                }

                holder.setText(R.id.tv_time, StringUtils.getString(sTime) + "-" + StringUtils.getString(endTime));
                holder.setText(R.id.tv_name, StringUtils.getString(o.getTitle()));
                holder.setText(R.id.tv_content, StringUtils.getString(o.getContent()));


                // The row is fetched again from adapter.getDatas() at the holder's current layout
                // position when the click happens, not taken from the bound item. It repeats the
                // same date conversion to build the "time" extra and sends the id so the edit
                // screen knows which record it changes.
                holder.setOnClickListener(R.id.edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String sTime = adapter.getDatas().get(holder.getLayoutPosition()).getStartTime();
                        if (sTime != null) {
                            if (sTime.indexOf("-") >= 0) {
                                sTime = sTime.replaceAll("-", ".");
                            }
                        }
                        String endTime = adapter.getDatas().get(holder.getLayoutPosition()).getEndTime();
                        if (endTime != null) {
                            if (endTime.indexOf("-") >= 0) {
                                endTime = endTime.replaceAll("-", ".");
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("time", StringUtils.getString(sTime) + "-" + StringUtils.getString(endTime));
                        bundle.putString("jiaoxuename", adapter.getDatas().get(holder.getLayoutPosition()).getTitle());
                        bundle.putString("content", adapter.getDatas().get(holder.getLayoutPosition()).getContent());
                        bundle.putString("id", adapter.getDatas().get(holder.getLayoutPosition()).getId());
                        bundle.putString("editType", "修改");
                        mystartActivityForResult(EtJiaoXueJinLiActivity.class, bundle, 111);

                    }
                });
                holder.setOnClickListener(R.id.del_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The swipe menu is closed first, so the row is not left open behind the
                        // dialog.
                        swipe.smoothClose();
                        QyDialog qyDialog = new QyDialog(JiaoXueJinLiActivity.this, R.layout.layout_dialog);
                        qyDialog.Show(Gravity.CENTER);
                        qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);

                        qyDialog.setText(R.id.tv_dialog_context, "是否删除该经历");
                        // The listener is attached only to btn_cancel and btn_ok, so these are the
                        // only two cases handled.
                        qyDialog.setOnclickLinsener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_cancel:
                                        qyDialog.CloseDialog();
                                        break;
                                    case R.id.btn_ok:
                                        qyDialog.CloseDialog();
                                        // The overlay started here is stopped by the code-2 branch
                                        // of backData or by backFail.
                                        startLoading(false, false);
                                        // The record id is read by layout position before the
                                        // request goes out. The adapter position is then stored
                                        // for the code-2 branch to remove.
                                        model.DeleteRequest(2, adapter.getDatas().get(holder.getLayoutPosition()).getId());
                                        delePosition = holder.getAdapterPosition();
                                        break;
                                }
                            }
                        }, R.id.btn_cancel, R.id.btn_ok);

                    }
                });


            }
        });
    }


    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
        model.setBackDataLisener(this);

        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        empty_load.setOnClickListener(this);
        empty_parent.setOnClickListener(this);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                currentPage = 1;
                // Pull-to-refresh goes through RefreshData, while initData and the retry buttons
                // use RequestNetWork. All of them pass code 1, so backData handles their replies
                // the same way.
                model.RefreshData(1, 1);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The index is raised first, then compared. For example, pageCount 2 and
                // currentPage 2 gives 3, which is greater than 2, so the animation ends without a
                // request. Otherwise the page is fetched with code 4.
                currentPage++;
                if (currentPage > pageCount) {
                    refresh.finishLoadMore(true);
                } else {
                    model.RefreshData(4, currentPage);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        startLoading(false, true);
        // The first load shows the loading overlay and asks for page 1 under code 1.
        model.RequestNetWork(1, 1);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_jiao_xue_jin_li;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                Bundle bundle = new Bundle();
                // Adding passes only the editType. No id or field values are sent, unlike the edit
                // path.
                bundle.putString("editType", "添加");
                mystartActivityForResult(EtJiaoXueJinLiActivity.class, bundle, 111);
                break;
            case R.id.empty_load:
            case R.id.disconnection_refresh:
                // Both retry buttons reset paging and show the overlay again before reloading page
                // 1.
                currentPage = 1;
                startLoading(false, true);
                model.RequestNetWork(1, 1);
                break;
        }
    }

    @Override
    public void backData(String obj, int code) {
        disconnection_parent.setVisibility(View.GONE);
        switch (code) {
            case 1:
                // Refresh and overlay end before parsing, so both finish even if resultState is
                // not "1". A null list shows the empty view and turns load-more off. A non-null
                // but empty list is still set and hides the empty view.
                refresh.finishRefresh(true);
                stopLoading();
                JiaoXueJinLiEntity entity = GsonUtil.fromJson(obj, JiaoXueJinLiEntity.class);
                if (entity.getResultState().equals("1")) {
                    pageCount = entity.getData().getTotalPage();
                    if (entity.getData().getListMap() != null) {
                        adapter.setDatas(entity.getData().getListMap());
                        refresh.setEnableLoadMore(true);
                        empty_parent.setVisibility(View.GONE);
                    } else {
                        refresh.setEnableLoadMore(false);
                        empty_parent.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 2:
                // On success the row is removed at delePosition with no reload, so the list and
                // pageCount are not refetched after a delete.
                stopLoading();
                PublicEntity entity2 = GsonUtil.fromJson(obj, PublicEntity.class);
                if (entity2.getResultState().equals("1")) {
                    adapter.Remove(delePosition);
                } else {
                    ToastUtils.showToast(entity2.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 4:
                // Only the load-more animation is ended here. On a non-"1" resultState a toast is
                // shown and the rows already loaded stay in place.
                refresh.finishLoadMore(true);
                JiaoXueJinLiEntity entity3 = GsonUtil.fromJson(obj, JiaoXueJinLiEntity.class);
                if (entity3.getResultState().equals("1")) {
                    adapter.addData(entity3.getData().getListMap());
                } else {
                    ToastUtils.showToast(entity3.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }

    }

    @Override
    public void backFail(IOException e, int code) {

        // Both animations are finished with false to mark failure. Load-more stays off until a
        // later code-1 success turns it back on.
        refresh.finishRefresh(false);
        refresh.finishLoadMore(false);
        stopLoading();
        refresh.setEnableLoadMore(false);
        disconnection_parent.setVisibility(View.VISIBLE);
        empty_parent.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Page 1 is reloaded for any requestCode and resultCode, including a cancelled add or
        // edit. No loading overlay is shown for this reload.
        currentPage = 1;
        model.RequestNetWork(1, 1);
    }

}
