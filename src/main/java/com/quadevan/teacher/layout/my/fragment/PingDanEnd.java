/*
 * Shows a paged list of finished orders and lets the teacher open an order or reply to the buyer's
 * review. Page 1 is requested with code 20 and later pages with code 21, and backData tells the
 * two apart by that code. Tapping a row or its review label stores the row's layout position in
 * currentPosition. onActivityResult uses that position to set the row's isBack to 1 and rebind it.
 * The empty and disconnection views swap in depending on whether page 1 had rows or a request
 * failed.
 */
package com.quadevan.teacher.layout.my.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.base.fragment.BaseFrament;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.libary.view.RectFImageView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.IndentEntity;
import com.quadevan.teacher.layout.my.HuiFuActivity;
import com.quadevan.teacher.layout.my.OrderInfoActivity;
import com.quadevan.teacher.layout.my.model.IndentModel;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.ArrayList;

public class PingDanEnd extends BaseFrament implements BaseModel.BackDataLisener<String>, View.OnClickListener {


    private MyRecyclerView recycler;
    private BaseRecyclerViewAdapter<IndentEntity.DataBean.ListMapBean> adapter;
    private IndentModel model;
    /**
     * Page last requested; reset to 1 by refresh and by both reload buttons, raised on each
     * load-more pull.
     */
    private int indexPage = 1;
    private SmartRefreshLayout refresh;
    private RelativeLayout empty_parent;
    private TextView empty_load;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    /**
     * Total pages from the last non-empty page-1 reply; load-more sends no request once indexPage
     * passes it.
     */
    private int pageCount;
    /**
     * Layout position of the row last opened; onActivityResult changes only this row.
     */
    private int currentPosition;

    @Override
    public void initView() {
        super.initView();
        recycler = getView().findViewById(R.id.recycler);
        // Rows start empty and come only from setDatas and addData in backData.
        adapter = new BaseRecyclerViewAdapter<IndentEntity.DataBean.ListMapBean>(getActivity(), R.layout.dingdan_jieshu_recycler_item, new ArrayList<IndentEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        setRecyclerView();
        model = new IndentModel(getActivity());
        refresh = getView().findViewById(R.id.refresh);
        empty_parent = getView().findViewById(R.id.empty_parent);
        empty_load = getView().findViewById(R.id.empty_load);
        disconnection_parent = getView().findViewById(R.id.disconnection_parent);
        disconnection_refresh = getView().findViewById(R.id.disconnection_refresh);
    }

    private void setRecyclerView() {
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<IndentEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(final BaseViewHolder holder, final IndentEntity.DataBean.ListMapBean bean) {
                // item_tag1 shows the review state and is also the reply button wired further
                // down.
                TextView item_tag1 = holder.getView(R.id.item_tag1);
                holder.setText(R.id.item_indent, "NO." + bean.getIndentNum());
                // Three labels: isEvaluate 1 with isBack 1 gives grey "已回复", isEvaluate 1 with any
                // other isBack gives blue "待回复", and any other isEvaluate gives blue "未评价".
                if (bean.getIsEvaluate() == 1) {
                    //1 点评状态  0 未点评   1已点评

                    if (bean.getIsBack() == 1) {
                        //1 回复状态  0 未回复  1 已回复
                        item_tag1.setText("已回复");
                        item_tag1.setTextColor(Color.parseColor("#FF666666"));
                    } else {
                        item_tag1.setText("待回复");
                        item_tag1.setTextColor(Color.parseColor("#FF29A1F7"));
                    }
                } else {
                    item_tag1.setText("未评价");
                    item_tag1.setTextColor(Color.parseColor("#FF29A1F7"));
                }

                RectFImageView rectFImageView = holder.getView(R.id.user_icon);
                ImageLoadUtils.showImageView(getActivity(), R.drawable.ic_stub, Contents.PUBLIC_URL + bean.getHeadImg(), rectFImageView);
                // item_content shows the grade here, and the same grade also starts the name line
                // set below.
                holder.setText(R.id.item_content, bean.getGrade());

                // "group" orders show groupPrice; others show unitPrice, or just "￥" when it is
                // empty.
                if (bean.getOrderType().equals("group")) {
                    holder.setText(R.id.jiage, "￥" + bean.getGroupPrice());
                } else {
                    holder.setText(R.id.jiage, "￥" + (TextUtils.isEmpty(bean.getUnitPrice()) ? "" : bean.getUnitPrice()));
                }
                holder.setText(R.id.tv_keci, TextUtils.isEmpty(bean.getTotalTimes()) ? "" : "X" + bean.getTotalTimes());

                View lineTag = holder.getView(R.id.line_tag);
                if (bean.getCourseType().equals("online") || bean.getCourseType().equals("private")) {
                } else if (bean.getCourseType().equals("squad")) {
                }

                // Both branches set the divider and label, so a recycled row never keeps another
                // order's course size.
                if (!TextUtils.isEmpty(bean.getCourseSize())) {
                    lineTag.setVisibility(View.VISIBLE);
                    holder.setText(R.id.item_kecheng, "班课：" + bean.getCourseSize());
                } else {
                    lineTag.setVisibility(View.GONE);
                    holder.setText(R.id.item_kecheng, "");
                }
                // Joins grade, gradeSonName, subject and subjectSonNames with no separator; a
                // sub-name shows only when its parent is non-empty, so grade "A", gradeSonName "b"
                // and an empty subject give "Ab".
                holder.setText(R.id.name, (TextUtils.isEmpty(bean.getGrade()) ? "" : bean.getGrade() + (TextUtils.isEmpty(bean.getGradeSonName()) ? "" : bean.getGradeSonName()))
                        + (TextUtils.isEmpty(bean.getSubject()) ? "" : bean.getSubject() + (TextUtils.isEmpty(bean.getSubjectSonNames()) ? "" : bean.getSubjectSonNames())));
                holder.setText(R.id.item_tag2, "下单时间：" + bean.getCreateTime());
                holder.setText(R.id.shifu, TextUtils.isEmpty(bean.getRealTotalMoney()) ? "实付：0.0" : "实付：" + bean.getRealTotalMoney());
                holder.setOnClickListener(R.id.item_tag1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only isEvaluate 1 with isBack exactly 0 opens the reply screen; a row
                        // labelled "待回复" with another isBack value does nothing on tap.
                        if (bean.getIsEvaluate() == 1 && bean.getIsBack() == 0) {
                            //1 回复状态  0 未回复
                            currentPosition = holder.getLayoutPosition();
                            //点击回复按钮
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean.getCommentId());
                            // Request code 111; a result code of 111 marks this row as replied in
                            // onActivityResult.
                            mystartActivityForResult(HuiFuActivity.class, bundle, 111);
                        }
                    }
                });

                // The listener is registered for item_parent only, so the switch sees just that
                // id.
                holder.setMultipOnclickLisener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.item_parent:
                                currentPosition = holder.getLayoutPosition();
                                Bundle bundle = new Bundle();
                                bundle.putString("indentId", bean.getId());
                                bundle.putInt("requstcode", 119);
                                // Request code 119 is put in the bundle and used for the result;
                                // onActivityResult acts only if the result code is also 119.
                                mystartActivityForResult(OrderInfoActivity.class, bundle, 119);
                                break;
                        }
                    }
                }, R.id.item_parent);
            }
        });
    }

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_ping_dan_end;
    }

    @Override
    public void initData() {
        super.initData();
        startLoading(false, true);
        // Code 20 is the page-1 request, shared with refresh and both reload buttons, so all of
        // them land in backData case 20.
        model.RequestNetWork(20, "4", 1);
    }

    @Override
    public void addListener() {
        super.addListener();
        // All IndentModel replies come back through backData and backFail, keyed by request code.
        model.setBackDataLisener(this);
        // empty_parent and disconnection_parent are registered as well, but onClick has no case
        // for them.
        disconnection_refresh.setOnClickListener(this);
        empty_parent.setOnClickListener(this);
        empty_load.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);

        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                indexPage = 1;
                model.RequestNetWork(20, "4", indexPage);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // indexPage rises before the check: with pageCount 2 and indexPage 2, a pull makes
                // it 3, closes the spinner and sends nothing.
                indexPage++;
                if (indexPage > pageCount) {
                    //如果当前页数大于总页数 就结束加载更多
                    refresh.finishLoadMore(true);
                } else {
                    model.RequestNetWork(21, "4", indexPage);
                }
            }
        });

    }


    @Override
    public void backData(String data, int requestCode) {
        // Any reply hides the disconnection view left by an earlier failure.
        disconnection_parent.setVisibility(View.GONE);
        switch (requestCode) {
            case 20:
                Log.v("map", "订单列表=" + data);
                stopLoading();
                refresh.finishRefresh(true);
                IndentEntity indentEntity = GsonUtil.fromJson(data, IndentEntity.class);
                // resultState "1" is success; anything else toasts the server's msg and keeps the
                // current rows.
                if (indentEntity.getResultState().equals("1")) {
                    // pageCount changes only for a non-empty list. Otherwise the rows are cleared
                    // and the empty view and load-more change.
                    if (indentEntity.getData().getListMap() != null && indentEntity.getData().getListMap().size() > 0) {
                        pageCount = indentEntity.getData().getTotalPage();
                        // setDatas replaces the rows, so a refresh starts from a fresh list.
                        adapter.setDatas(indentEntity.getData().getListMap());
                        empty_parent.setVisibility(View.GONE);
                        refresh.setEnableLoadMore(true);

                    } else {
                        adapter.setDatas(new ArrayList<IndentEntity.DataBean.ListMapBean>());
                        empty_parent.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(false);
                    }

                } else {
                    ToastUtils.showToast(indentEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 21:
                // Next-page rows are appended; pageCount and the empty view stay as they were.
                refresh.finishLoadMore(true);
                IndentEntity indentMoreEntity = GsonUtil.fromJson(data, IndentEntity.class);
                if (indentMoreEntity.getResultState().equals("1")) {
                    adapter.addData(indentMoreEntity.getData().getListMap());
                } else {
                    ToastUtils.showToast(indentMoreEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;

        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // Every failed request, page 1 or later, closes both spinners, turns off load-more and
        // shows the disconnection view in place of the empty view.
        stopLoading();
        refresh.finishLoadMore(true);
        refresh.finishRefresh(true);
        refresh.setEnableLoadMore(false);
        disconnection_parent.setVisibility(View.VISIBLE);
        empty_parent.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_load://空内容重新加载
                // Both reload buttons restart at page 1 with the full loading view and code 20.
                indexPage = 1;
                startLoading(false, true);
                model.RequestNetWork(20, "4", 1);
                break;
            case R.id.disconnection_refresh://断网重新加载
                indexPage = 1;
                startLoading(false, true);
                model.RequestNetWork(20, "4", 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no Intent are dropped, so a 111 result must still carry an Intent even
        // though no extra is read from it.
        if (data == null) {
            return;
        }
        if (requestCode == 111 && resultCode == 111) {
            //更改回复状态
            IndentEntity.DataBean.ListMapBean listMapBean = adapter.getDatas().get(currentPosition);
            // With isBack 1 the rebind shows grey "已回复", and a tap on the label no longer opens
            // the reply screen.
            listMapBean.setIsBack(1);//回复成功
            adapter.notifyItemChanged(currentPosition);


        } else if (requestCode == 119 && resultCode == 119) {
            // When ismodifyStatus is true the row also gets isBack 1 and the same "已回复" label;
            // without the extra, nothing changes.
            boolean ismodifyStatus = data.getBooleanExtra("ismodifyStatus", false);
            if (ismodifyStatus) {
                IndentEntity.DataBean.ListMapBean listMapBean = adapter.getDatas().get(currentPosition);
                listMapBean.setIsBack(1);//点评成功
                adapter.notifyItemChanged(currentPosition);
            }
        }
    }

}
