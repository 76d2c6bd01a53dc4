/*
 * Shows the teacher's own sign-ups as a paged list with pull-to-refresh and load-more, and lets
 * each entry be opened, cancelled or used to start a chat. One model object issues every request
 * and reports back through backData or backFail with a request index: 1 loads page one and
 * replaces the list, 2 appends the next page, and 10 cancels one sign-up. The shared fields
 * indexPage and pageCount steer paging. currentPositon remembers which row a cancel or detail
 * screen refers to, so that row can be removed when the result arrives.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.BaoMingEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.BaoMingModel;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity is both the views' click listener and the model's result listener, so taps go to
 * onClick and network replies go to backData or backFail.
 */
public class MyBaoMingActivity extends BaseActivity
        implements
        View.OnClickListener,
        BaseModel.BackDataLisener<String> {

    private SmartRefreshLayout refresh;
    private RelativeLayout empty_parent;
    private TextView empty_load;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    private BaseTitleBar title_bar;
    private MyRecyclerView recycler; // 列表
    private BaseRecyclerViewAdapter<BaoMingEntity.DataBean.ListMapBean> adapter; // 列表适配器
    /**
     * Holds the page most recently requested, starting at 1; every refresh resets it to 1, and
     * each load-more increments it before checking it.
     */
    private int indexPage = 1;
    private BaoMingModel model; // 数据模型
    /**
     * Set from the server only when a page-one reply has rows; load-more compares indexPage
     * against it to decide whether another request is needed.
     */
    private int pageCount; // 总页数
    /**
     * Layout position captured when an item's detail area or cancel button is tapped; backData
     * case 10 and onActivityResult remove the row at this position.
     */
    private int currentPositon; // 当前点击的条目位置
    @Override
    public int findViewByLayout() {
        return R.layout.activity_my_bao_ming;
    }

    @Override
    public void initView() {
        super.initView();
        refresh = findViewById(R.id.refresh);
        empty_parent = findViewById(R.id.empty_parent);
        empty_load = findViewById(R.id.empty_load);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        title_bar =  findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("我的报名");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        recycler = findViewById(R.id.recycler);
        // The adapter starts with an empty list; rows arrive later through setDatas or addData in
        // backData.
        adapter = new BaseRecyclerViewAdapter<>(
                this,
                R.layout.my_baoming_recycler_item,
                new ArrayList<BaoMingEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        setRecyclerView();
        // The model is created here, and addListener registers the result callback on it, so
        // initView has to run before addListener or that call would hit a null model.
        model = new BaoMingModel(this);
    }

    private void setRecyclerView(){
        // 设置列表条目的数据
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<BaoMingEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(final BaseViewHolder holder,
                                    final BaoMingEntity.DataBean.ListMapBean bean) {
                // Grade and subject are joined with a single space, and each is replaced by an
                // empty string when missing, so a grade of "Grade 3" with no subject shows "Grade
                // 3 ".
                holder.setText(R.id.nainji_name,
                        (TextUtils.isEmpty(bean.getGradeName())? "": bean.getGradeName())
                                + " " +
                                (TextUtils.isEmpty(bean.getSubjectName())? "": bean.getSubjectName()));
                // An empty teaching age is shown as 不限 instead of a blank field.
                holder.setText(R.id.item_age,
                        TextUtils.isEmpty(bean.getTeachAge())? "不限": bean.getTeachAge());
                holder.setText(R.id.lianxi_ren, bean.getLinkMan());
                holder.setText(R.id.phone, bean.getLinkPhone());
                RelativeLayout view = holder.getView(R.id.re_dizhi);
                // The whole address row is hidden when there is no address, rather than showing an
                // empty label.
                if (!TextUtils.isEmpty(bean.getAddress())){
                    view.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_dizhi, bean.getAddress());
                }else{
                    view.setVisibility(View.GONE);
                }
                holder.setText(R.id.times, "报名时间：" + bean.getCreateTime());
                holder.setOnClickListener(R.id.item_content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, because rows
                        // shift after removals.
                        currentPositon = holder.getLayoutPosition();
                        Bundle bundle = new Bundle();
                        bundle.putString("applyId", bean.getApplyId());
                        bundle.putBoolean("isPay", true);
                        // Request code 131 must match the check in onActivityResult, which also
                        // expects the detail screen to return result code 131 with an isCancel
                        // flag.
                        mystartActivityForResult(BaoMingInfoActivity.class, bundle, 131);
                    }
                });
                // 取消报名
                holder.setOnClickListener(R.id.button2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentPositon = holder.getLayoutPosition();
                        final QyDialog qyDialog = new QyDialog(MyBaoMingActivity.this, R.layout.layout_dialog);
                        qyDialog.Show(Gravity.CENTER);
                        qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                        qyDialog.setText(R.id.tv_dialog_context, "是否取消报名");
                        qyDialog.setOnclickLinsener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()){
                                    // 确定
                                    case R.id.btn_ok:
                                        qyDialog.CloseDialog();
                                        // The loader stays up until backData case 10 calls
                                        // stopLoading; a network failure also clears it in
                                        // backFail.
                                        startLoading(false, false);
                                        // Request index 10 routes the reply to the cancel branch
                                        // of backData.
                                        model.quxiao(10, bean.getApplyId());
                                        break;
                                    // 取消
                                    case R.id.btn_cancel:
                                        qyDialog.CloseDialog();
                                        break;
                                }
                            }
                        }, R.id.btn_cancel, R.id.btn_ok);
                    }
                });
                // 点击联系人进行聊天
                holder.setOnClickListener(R.id.button1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a one-to-one chat with the user who posted the need, identified by
                        // getNeedUserId.
                        NimUIKit.startP2PSession(MyBaoMingActivity.this,
                                bean.getNeedUserId());
                    }
                });
            }
        });
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        model.setBackDataLisener(this);
        disconnection_refresh.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        empty_load.setOnClickListener(this);
        empty_parent.setOnClickListener(this);
        // 刷新列表
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pulling down always restarts at page one with request index 1, so the reply
                // replaces the whole list.
                indexPage = 1;
                model.RequestNetWork(1, indexPage);
            }
        });
        // 加载更多
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {

                // The page number is advanced before the bound check: with pageCount 3 and
                // indexPage 3, a load-more raises it to 4, sees that 4 > 3, and only closes the
                // footer without sending a request.
                indexPage++;
                if (indexPage > pageCount){
                    refresh.finishLoadMore(true);
                    return;
                }
                model.RequestNetWork(2, indexPage);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The first page is fetched on open with a loading indicator; index 1 means the result
        // replaces the list.
        startLoading(false, true);
        model.RequestNetWork(1, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The disconnection retry and the empty-view reload both restart from page one like a
            // pull-to-refresh, but they also show the loader.
            case R.id.disconnection_refresh:
                indexPage = 1;
                startLoading(false, true);
                model.RequestNetWork(1, indexPage);
                break;
            case R.id.empty_load:
                indexPage = 1;
                startLoading(false, true);
                model.RequestNetWork(1, indexPage);
                break;
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    @Override
    public void backData(String bean, int requestIndex) {
        // Any successful reply hides the disconnection view, whichever request produced it.
        disconnection_parent.setVisibility(View.GONE);
        switch (requestIndex){
            case 10: // 取消报名
                stopLoading();
                PublicEntity entity1 = GsonUtil.fromJson(bean, PublicEntity.class);
                // When the result state is "1", the cancelled row is dropped locally at
                // currentPositon instead of reloading the list; any other state shows the server
                // message.
                if (entity1.getResultState().equals("1")){
                    adapter.Remove(currentPositon);
                }else{
                    ToastUtils.showToast(entity1.getMsg(), Toast.LENGTH_SHORT);
                }
                break;
            case 1: // 刷新、获取列表
                refresh.finishRefresh(true);
                stopLoading();
                BaoMingEntity entity = GsonUtil.fromJson(bean, BaoMingEntity.class);
                if (entity.getResultState().equals("1")){
                    // pageCount and the list are updated only when page one has rows; an empty or
                    // missing list disables load-more and shows the empty view.
                    if (entity.getData().getListMap() != null && entity.getData().getListMap().size() > 0){
                        pageCount = entity.getData().getTotalPage();
                        adapter.setDatas(entity.getData().getListMap());
                        refresh.setEnableLoadMore(true);
                        empty_parent.setVisibility(View.GONE);
                    }else{
                        refresh.setEnableLoadMore(false);
                        empty_parent.setVisibility(View.VISIBLE);
                    }
                }else{
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 2:
                // Load-more replies close the footer and append rows, but they do not touch
                // pageCount or the loading indicator.
                refresh.finishLoadMore(true);
                BaoMingEntity entity2 = GsonUtil.fromJson(bean, BaoMingEntity.class);
                if (entity2.getResultState().equals("1")){
                    adapter.addData(entity2.getData().getListMap());
                }else{
                    ToastUtils.showToast(entity2.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestIndex) {
        // Failures are not told apart by request index, so both the refresh and load-more
        // indicators are closed. Load-more stays disabled until a page-one reply with rows turns
        // it back on, and the disconnection view replaces the empty view.
        stopLoading();
        refresh.finishLoadMore(true);
        refresh.finishRefresh(true);
        refresh.setEnableLoadMore(false);
        disconnection_parent.setVisibility(View.VISIBLE);
        empty_parent.setVisibility(View.GONE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail screen closed without returning data leaves the list unchanged.
        if (data == null) return;
        if (requestCode == 131 && resultCode == 131){
            boolean isCancel = data.getBooleanExtra("isCancel", false);
            // Only a returned isCancel of true removes the row; the flag defaults to false when it
            // is absent.
            if (isCancel){
                adapter.Remove(currentPositon);
            }
        }
    }
}
