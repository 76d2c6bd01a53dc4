/*
 * Shows a paged list of not-yet-started orders in a pull-to-refresh list, and lets the teacher
 * open an order, add a teaching plan, chat with the buyer or start the class. Each IndentModel
 * request carries a code: 1 for the first page, 2 for a further page, 3 for starting a class.
 * backData and backFail receive the reply under that code. Row taps store the row's layout
 * position in currentPosition, which the code-3 reply and onActivityResult use to change and
 * rebind that row. The empty and disconnection views swap in depending on whether page 1 had rows
 * or a request failed.
 */
package com.quadevan.teacher.layout.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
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
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.NewAddJiaoXueJihuaActivity;
import com.quadevan.teacher.layout.my.OrderInfoActivity;
import com.quadevan.teacher.layout.my.model.IndentModel;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.ArrayList;

public class NotBeginPingDan extends BaseFrament implements BaseModel.BackDataLisener<String>, View.OnClickListener {

    private MyRecyclerView recycler;
    private BaseRecyclerViewAdapter<IndentEntity.DataBean.ListMapBean> adapter;
    private IndentModel model;
    /**
     * Page most recently requested; reset to 1 by refresh and by both reload buttons, raised by
     * one on each load-more pull.
     */
    private int indexPage = 1;
    private SmartRefreshLayout refresh;
    private RelativeLayout empty_parent;
    private TextView empty_load;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    /**
     * Total page count from the last non-empty page-1 reply; load-more sends no request once
     * indexPage passes it.
     */
    private int pageCount;
    /**
     * Layout position of the row last tapped for the detail, plan or start-class action; replies
     * and activity results read it to pick the row to change.
     */
    private int currentPosition;
    private boolean isInit;

    @Override
    public void initView() {
        super.initView();
        recycler = getView().findViewById(R.id.recycler);
        // Starts with an empty list; rows arrive only through setDatas and addData in backData.
        adapter = new BaseRecyclerViewAdapter<IndentEntity.DataBean.ListMapBean>(getActivity(), R.layout.dingdan_notbegin_recycler_item, new ArrayList<IndentEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        // Installs the row binder; its click handlers use model only at tap time, so model can be
        // created after this call.
        setRecyclerView();
        model = new IndentModel(getActivity());
        refresh = getView().findViewById(R.id.refresh);
        empty_parent = getView().findViewById(R.id.empty_parent);
        empty_load = getView().findViewById(R.id.empty_load);
        disconnection_parent = getView().findViewById(R.id.disconnection_parent);
        disconnection_refresh = getView().findViewById(R.id.disconnection_refresh);
    }

    @Override
    public void initData() {
        super.initData();
        // Page 1 is loaded with request code 1, the same code used by pull-to-refresh and both
        // reload buttons, so all four land in the same backData case.
        startLoading(false, true);
        model.RequestNetWork(1, "2", 1);
    }

    private void setRecyclerView() {
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<IndentEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(final BaseViewHolder holder, final IndentEntity.DataBean.ListMapBean bean) {
                holder.setText(R.id.item_indent, "NO." + bean.getIndentNum());
                RectFImageView rectFImageView = holder.getView(R.id.user_icon);
                ImageLoadUtils.showImageView(getActivity(), R.drawable.ic_stub, Contents.PUBLIC_URL + bean.getHeadImg(), rectFImageView);
                holder.setText(R.id.item_content, TextUtils.isEmpty(bean.getCourseName()) ? "" : bean.getCourseName());
                // "group" orders show groupPrice; any other order type shows unitPrice, or just
                // "￥" when unitPrice is empty.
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

                // Both branches set the divider and the course-size label, so a recycled row does
                // not keep the previous order's text.
                if (!TextUtils.isEmpty(bean.getCourseSize())) {
                    lineTag.setVisibility(View.VISIBLE);
                    holder.setText(R.id.item_kecheng, "班课：" + bean.getCourseSize());
                } else {
                    lineTag.setVisibility(View.GONE);
                    holder.setText(R.id.item_kecheng, "");
                }

                // Joins grade, gradeSonName, subject and subjectSonNames with no separator; a
                // sub-name appears only if its parent is non-empty, so grade "A", gradeSonName
                // "b", empty subject and subjectSonNames "c" gives "Ab".
                holder.setText(R.id.name, (TextUtils.isEmpty(bean.getGrade()) ? "" : bean.getGrade() + (TextUtils.isEmpty(bean.getGradeSonName()) ? "" : bean.getGradeSonName()))
                        + (TextUtils.isEmpty(bean.getSubject()) ? "" : bean.getSubject() + (TextUtils.isEmpty(bean.getSubjectSonNames()) ? "" : bean.getSubjectSonNames())));
                holder.setText(R.id.item_tag2, "下单时间：" + bean.getCreateTime());
                holder.setText(R.id.shifu, TextUtils.isEmpty(bean.getRealTotalMoney()) ? "实付：0.0" : "实付：" + bean.getRealTotalMoney());

                TextView btnTag = holder.getView(R.id.item_tag4);
                // State 2 shows the start-class button and state 20 hides it; any other state
                // leaves the view's visibility as it was.
                if (bean.getState() == 2) {
                    btnTag.setVisibility(View.VISIBLE);
                } else if (bean.getState() == 20) {
                    btnTag.setVisibility(View.GONE);
                }

                holder.setOnClickListener(R.id.item_parent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saved before launching so the result for request 123 in onActivityResult
                        // updates this row.
                        currentPosition = holder.getLayoutPosition();
                        Bundle bundle = new Bundle();
                        bundle.putString("indentId", bean.getId());
                        bundle.putInt("requstcode", 123);
                        // Request code 123 is both put in the bundle and used for the result;
                        // onActivityResult acts only when the result code is also 123.
                        mystartActivityForResult(OrderInfoActivity.class, bundle, 123);
                    }
                });

                holder.setOnClickListener(R.id.item_tag3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentPosition = holder.getLayoutPosition();
                        Bundle bundle = new Bundle();
                        bundle.putString("indentId", bean.getId());
                        // An empty getTotalTimes is passed as 0. Otherwise it must hold a decimal
                        // integer, because Integer.parseInt throws NumberFormatException.
                        bundle.putInt("totalCourseNum", TextUtils.isEmpty(bean.getTotalTimes()) ? 0 : Integer.parseInt(bean.getTotalTimes()));
                        // Request code 182; onActivityResult copies a returned non-empty plan onto
                        // the row at currentPosition.
                        mystartActivityForResult(NewAddJiaoXueJihuaActivity.class, bundle, 182);
                    }
                });

                holder.setOnClickListener(R.id.item_tag5, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a one-to-one chat with the order's user through NimUIKit;
                        // currentPosition is left unchanged.
                        NimUIKit.startP2PSession(getActivity(), bean.getUserId());
                    }
                });
                holder.setOnClickListener(R.id.item_tag4, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentPosition = holder.getLayoutPosition();
                        // Shows the loading view; backData case 3 or backFail stops it.
                        startLoading(false, false);
                        // Request code 3; on success backData sets this row's state to 20, which
                        // hides this same button when the row is rebound.
                        model.RequestKaiKe(3, bean.getId());
                    }
                });


            }
        });
    }

    @Override
    public int findViewByLayout() {
        return R.layout.fragment_not_begin_ping_dan;
    }

    @Override
    public void addListener() {
        super.addListener();
        // Every IndentModel reply comes back through backData and backFail, keyed by request code.
        model.setBackDataLisener(this);
        // Taps on empty_parent and disconnection_parent reach onClick but match no case there;
        // only empty_load and disconnection_refresh reload.
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        empty_load.setOnClickListener(this);
        empty_parent.setOnClickListener(this);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh goes back to page 1, and backData case 1 then replaces all rows.
                indexPage = 1;
                model.RequestNetWork(1, "2", 1);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // indexPage is raised before the check: with pageCount 3 and indexPage 3, a pull
                // makes it 4, so only the load-more spinner is closed and no request goes out.
                indexPage++;
                if (indexPage > pageCount) {
                    //如果当前页数大于总页数 就结束加载更多
                    refresh.finishLoadMore(true);
                } else {
                    model.RequestNetWork(2, "2", indexPage);
                }
            }
        });
    }

    @Override
    public void backData(String data, int requestCode) {
        // Any reply, whatever its code, hides the disconnection view left by an earlier backFail.
        disconnection_parent.setVisibility(View.GONE);
        switch (requestCode) {
            case 1:
                Log.v("map", "----=" + data);
                stopLoading();
                refresh.finishRefresh(true);
                IndentEntity indentEntity = GsonUtil.fromJson(data, IndentEntity.class);
                // resultState "1" means success; any other value shows the server's msg as a toast
                // and leaves the rows as they were.
                if (indentEntity.getResultState().equals("1")) {
                    // On an empty or missing list, the adapter's rows are cleared and pageCount
                    // keeps its old value.
                    if (indentEntity.getData().getListMap() != null && indentEntity.getData().getListMap().size() > 0) {
                        // setDatas replaces the rows, so a refresh does not append to the old
                        // list.
                        adapter.setDatas(indentEntity.getData().getListMap());
                        pageCount = indentEntity.getData().getTotalPage();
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
            case 2:
                // A next-page reply is appended with addData; the empty view and pageCount are not
                // touched here.
                refresh.finishLoadMore(true);
                IndentEntity moreIndentEntity = GsonUtil.fromJson(data, IndentEntity.class);
                if (moreIndentEntity.getResultState().equals("1")) {
                    adapter.addData(moreIndentEntity.getData().getListMap());
                } else {
                    ToastUtils.showToast(moreIndentEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 3:
                stopLoading();
                PublicEntity publicEntity = GsonUtil.fromJson(data, PublicEntity.class);
                if (publicEntity.getResultState().equals("1")) {
                    ToastUtils.showToast("开课成功", Toast.LENGTH_LONG);
                    // currentPosition was set when item_tag4 was tapped; state 20 plus the notify
                    // rebinds that row with its start-class button hidden.
                    IndentEntity.DataBean.ListMapBean listMapBean = adapter.getDatas().get(currentPosition);
                    listMapBean.setState(20);//修改订单状态
                    adapter.notifyItemChanged(currentPosition);
                } else {
                    ToastUtils.showToast(publicEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // Every failed request is handled the same way: both spinners close, load-more is turned
        // off and the disconnection view replaces the empty view.
        stopLoading();
        refresh.finishLoadMore(true);
        refresh.finishRefresh(true);
        refresh.setEnableLoadMore(false);
        disconnection_parent.setVisibility(View.VISIBLE);
        empty_parent.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, even for codes 123 and 182.
        if (data == null) {
            return;
        }
        // The two checks below are independent, so one result can both mark the order started and
        // store a new plan, each rebinding the row at currentPosition.
        if (requestCode == 123 && resultCode == 123) {
            String plan = data.getStringExtra("plan");
            boolean ismodifyStatus = data.getBooleanExtra("ismodifyStatus", false);
            if (ismodifyStatus) {
                IndentEntity.DataBean.ListMapBean listMapBean = adapter.getDatas().get(currentPosition);
                listMapBean.setState(20);//修改订单状态
                adapter.notifyItemChanged(currentPosition);
            }
            if (!TextUtils.isEmpty(plan)) {
                //更新完课程计划信息

                final IndentEntity.DataBean.ListMapBean listMapBean = adapter.getDatas().get(currentPosition);
                listMapBean.setPlan(plan);
                adapter.notifyItemChanged(currentPosition);
            }
        } else if (requestCode == 182 && resultCode == 182) {
            String plan = data.getStringExtra("plan");
            if (!TextUtils.isEmpty(plan)) {
                //更新完课程计划信息
                IndentEntity.DataBean.ListMapBean listMapBean = adapter.getDatas().get(currentPosition);
                listMapBean.setPlan(plan);
                adapter.notifyItemChanged(currentPosition);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_load://空内容重新加载
                // Both reload buttons reset to page 1, show the full loading view and request page
                // 1 with code 1.
                indexPage = 1;
                startLoading(false, true);
                model.RequestNetWork(1, "2", 1);
                break;
            case R.id.disconnection_refresh://断网重新加载
                indexPage = 1;
                startLoading(false, true);
                model.RequestNetWork(1, "2", 1);
                break;
        }
    }
}
