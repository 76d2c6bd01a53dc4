/*
 * Shows a paged list of case entries with pull-to-refresh and load-more, where each row swipes
 * open to reveal edit and delete buttons. Every request goes through ChengGongAnLiModel, and the
 * reply comes back to backData or backFail tagged with a type number: 1 replaces the list with
 * page 1, 4 appends a further page, and 2 confirms a delete. The load-more listener and the type 1
 * reply share indexPage and pageCount. deletePosition carries the row index from the delete dialog
 * to the type 2 reply. Returning from the add or edit screen reloads page 1.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.quadevan.teacher.entity.ChengGongAnLiEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.ChengGongAnLiModel;

import java.io.IOException;
import java.util.ArrayList;

public class ChengGongAnLiActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private MyRecyclerView recycler;
    /**
     * One-based page counter. Refresh, retry and return from the edit screen set it back to 1, and
     * load-more moves it forward.
     */
    private int indexPage = 1;
    /**
     * Total page count from the most recent successful type 1 reply. It stays 0 until that reply
     * arrives, so a load-more before then always stops at the limit check.
     */
    private int pageCount;
    private SmartRefreshLayout refresh;
    private BaseRecyclerViewAdapter<ChengGongAnLiEntity.DataBean.ListMapBean> adapter;
    private ChengGongAnLiModel model;
    private RelativeLayout disconnection_parent, empty_parent;
    private TextView disconnection_refresh, empty_load;
    /**
     * Row index captured when a delete is confirmed. The type 2 reply reads it to remove that row.
     */
    private int deletePosition;

    @Override
    public void initView() {
        super.initView();
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        empty_parent = findViewById(R.id.empty_parent);
        empty_load = findViewById(R.id.empty_load);

        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("成功案例");
        title_bar.setRightTxt("新增");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        refresh = findViewById(R.id.refresh);

        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        recycler = findViewById(R.id.recycler);
        // The adapter starts with an empty list, and a type 1 reply fills it through setDatas.
        adapter = new BaseRecyclerViewAdapter<ChengGongAnLiEntity.DataBean.ListMapBean>(this, R.layout.cheng_gong_an_li_reycler_item, new ArrayList<>());
        recycler.setAdapter(adapter);
        // Registers the row binder on the adapter, so it must run after the adapter is created.
        setRecyclerView();

        // addListener reads model and title_bar, so it relies on initView having run first.
        model = new ChengGongAnLiModel(this);
    }

    private void setRecyclerView() {
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<ChengGongAnLiEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(final BaseViewHolder holder, final ChengGongAnLiEntity.DataBean.ListMapBean bean) {
                // Kept so the delete click can close the swipe menu before the dialog appears.
                final SwipeMenuLayout swipe = holder.getView(R.id.swipe);
                holder.setText(R.id.case_name, StringUtils.getString(bean.getTitle()));
                holder.setText(R.id.tv_content, StringUtils.getString(bean.getContent()));

                holder.setOnClickListener(R.id.edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Edit mode passes title, content and id along with editType "修改".
                        // onActivityResult reloads page 1 on return whatever the result was.
                        bundle.putString("casename", StringUtils.getString(bean.getTitle()));
                        bundle.putString("casecontent", StringUtils.getString(bean.getContent()));
                        bundle.putString("id", StringUtils.getString(bean.getId()));
                        bundle.putString("editType", "修改");
                        mystartActivityForResult(EtChengGongAnLiActivity.class, bundle, 111);
                    }
                });
                holder.setOnClickListener(R.id.del_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        swipe.smoothClose();
                        final QyDialog qyDialog = new QyDialog(ChengGongAnLiActivity.this, R.layout.layout_dialog);
                        qyDialog.Show(Gravity.CENTER);
                        qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                        qyDialog.setText(R.id.tv_dialog_context, "是否删除该经历");
                        // Only btn_cancel and btn_ok are registered with this listener, so the
                        // default branch does nothing.
                        qyDialog.setOnclickLinsener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_ok:
                                        qyDialog.CloseDialog();
                                        startLoading(false, false);
                                        // The position is read when the user confirms, not when
                                        // the row was bound, so it is the row's current place in
                                        // the list.
                                        deletePosition = holder.getLayoutPosition();
                                        // Type 2 routes the reply to the delete branch of
                                        // backData. The loading view stays until backData or
                                        // backFail stops it.
                                        model.DeleteRequest(2, bean.getId());
                                        break;
                                    case R.id.btn_cancel:
                                        qyDialog.CloseDialog();
                                        break;
                                    default:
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
        empty_load.setOnClickListener(this);
        empty_parent.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);

        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down goes back to page 1, and its type 1 reply replaces every row.
                indexPage = 1;
                model.RefreshData(1, indexPage);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The counter is raised before the check. With pageCount 3 and indexPage 3 it
                // becomes 4, which is above 3, so the spinner ends with no request. It keeps
                // rising on each later pull, which is harmless because it stays above pageCount.
                indexPage = indexPage + 1;
                if (indexPage > pageCount) {
                    refresh.finishLoadMore(true);
                    return;
                }
                // Type 4 makes the reply append rows instead of replacing them.
                model.RefreshData(4, indexPage);
            }
        });
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_cheng_gong_an_li;
    }

    @Override
    public void initData() {
        super.initData();
        // The first load uses type 1, the same branch that refresh and retry use.
        startLoading(false, true);
        model.RequestNetWork(1, indexPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                Bundle bundle = new Bundle();
                // Add mode passes only editType "添加", with no id or text.
                bundle.putString("editType", "添加");
                mystartActivityForResult(EtChengGongAnLiActivity.class, bundle, 111);
                break;
            case R.id.empty_load:
            case R.id.disconnection_refresh:
                startLoading(false, true);
                // A retry from the empty or offline view asks for page 1 with type 1, the same as
                // the first load, and the page counter goes back to 1 with it.
                indexPage = 1;
                model.RequestNetWork(1, indexPage);
                break;
        }
    }

    @Override
    public void backData(String data, int type) {
        // Any reply, whatever its type, hides the offline view.
        disconnection_parent.setVisibility(View.GONE);
        switch (type) {
            case 1://获取案例列表
                stopLoading();
                // finishRefresh runs for every type 1 reply, including the first load and retries
                // where no pull-down is active.
                refresh.finishRefresh(true);
                ChengGongAnLiEntity entity = GsonUtil.fromJson(data, ChengGongAnLiEntity.class);
                // Only resultState "1" changes the list. Any other value shows the server message
                // in a toast.
                if (entity.getResultState().equals("1")) {
                    // A null or empty list shows the empty view and turns off load-more. A
                    // non-empty list replaces the rows and turns load-more back on.
                    if (entity.getData().getListMap() != null && entity.getData().getListMap().size() > 0) {
                        pageCount = entity.getData().getTotalPage();
                        adapter.setDatas(entity.getData().getListMap());
                        empty_parent.setVisibility(View.GONE);
                        refresh.setEnableLoadMore(true);
                    } else {
                        empty_parent.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(false);
                    }
                    // pageCount is stored on the empty branch as well, so the limit check always
                    // uses the latest server total.
                    pageCount = entity.getData().getTotalPage();
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 4://加载更多
                // The spinner ends before parsing, so it stops even when the server reports an
                // error.
                refresh.finishLoadMore(true);
                ChengGongAnLiEntity entity4 = GsonUtil.fromJson(data, ChengGongAnLiEntity.class);
                if (entity4.getResultState().equals("1")) {
                    // New rows go after the ones already shown.
                    adapter.addData(entity4.getData().getListMap());
                } else {
                    ToastUtils.showToast(entity4.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 2://删除案例
                stopLoading();
                PublicEntity publicEntity = GsonUtil.fromJson(data, PublicEntity.class);
                if (publicEntity.getResultState().equals("1")) {
                    // The row is removed only after the server confirms. A failed delete leaves
                    // the list unchanged.
                    adapter.Remove(deletePosition);
                } else {
                    ToastUtils.showToast(publicEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int type) {
        // Every failure type lands here. It stops both spinners, turns off load-more and shows the
        // offline view, and a retry from that view starts again at page 1.
        stopLoading();
        refresh.finishRefresh(false);
        refresh.finishLoadMore(false);
        refresh.setEnableLoadMore(false);
        disconnection_parent.setVisibility(View.VISIBLE);
        empty_parent.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked, so even a cancelled edit triggers a reload
        // of page 1.
        indexPage = 1;
        model.RequestNetWork(1, indexPage);
    }
}
