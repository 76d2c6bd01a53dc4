/*
 * Shows the courses of type "online" in a grid, page by page, and lets the user open, add or
 * delete a course. Every call to KeChengGuanLiModel carries a request id that backData switches
 * on: 1 replaces the grid with the first page, 2 confirms a delete, and 3 appends a page.
 * indexPage and pageCount, shared by the refresh listeners and backData, bound the paging, and
 * deleteId carries the row position from the delete dialog to its reply. A touch-dispatch override
 * also hides the soft keyboard when a press lands outside the focused EditText.
 */
package com.quadevan.teacher.layout.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.GridSpacingItemDecoration;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.KeChengListEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.KeChengGuanLiModel;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 在线课程
 */
public class ZaiXianKeChengActivity extends BaseActivity  implements View.OnClickListener  , BaseModel.BackDataLisener<String>{

    private SmartRefreshLayout refresh;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    private RelativeLayout empty_parent;
    private TextView empty_load;
    private BaseTitleBar title_bar;
    private MyRecyclerView recycler;
    private TextView add_info;
    private BaseRecyclerViewAdapter<KeChengListEntity.DataBean.ListMapBean> adapter;
    /**
     * Last page asked for. It is reset to 1 by refresh, retry and return from the editor, and
     * raised before each load-more check.
     */
    private int indexPage=1;
    private KeChengGuanLiModel model;
    /**
     * Total pages from the last non-empty first-page reply. It stays 0 until one arrives, so any
     * load-more pull before that ends without a request.
     */
    private int pageCount;
    /**
     * Layout position of the row confirmed for deletion; backData case 2 removes it on success.
     */
    private int deleteId;
    @Override
    public int findViewByLayout() {
        return R.layout.activity_zai_xian_ke_cheng;
    }
    @Override
    public void initView() {
        super.initView();
        refresh = findViewById(R.id.refresh);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        empty_parent = findViewById(R.id.empty_parent);
        empty_load = findViewById(R.id.empty_load);
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("在线课程");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        add_info = findViewById(R.id.add_info);

        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        recycler = findViewById(R.id.recycler);

        // Starts empty; rows come only from backData.
        adapter=new BaseRecyclerViewAdapter<>(this,R.layout.zaixiankecheng_recycler_item,new ArrayList());
        recycler.addItemDecoration(new GridSpacingItemDecoration(3,30,true));
        recycler.setAdapter(adapter);
        setRecyclerView();
        model=new KeChengGuanLiModel(this);

    }
    private void setRecyclerView(){
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<KeChengListEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(final BaseViewHolder holder, final KeChengListEntity.DataBean.ListMapBean bean) {
                // Each row shows two grade names, the price with a yuan sign, and a teaching-type
                // label.
                holder.setText(R.id.xueke,bean.getGradeNameOne());
                holder.setText(R.id.nianji,bean.getGradeNameTwo());
                holder.setText(R.id.jiage,"￥"+bean.getPrice());
                String text="";
                // A null or empty teachType, or an unknown code, leaves text as "", so each bind
                // clears any label left from a recycled row.
                if(!TextUtils.isEmpty(bean.getTeachType())){
                    if(bean.getTeachType().equals("goSchool"))
                        text="学生上门";
                    else if(bean.getTeachType().equals("goHome"))
                        text="教师上门";
                    else if(bean.getTeachType().equals("network"))
                        text="网络";
                }

                holder.setText(R.id.tv_nianji,text);
                // Delete asks for confirmation in a dialog; only btn_ok sends a request.
                holder.setOnClickListener(R.id.button_dele, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final QyDialog qyDialog = new QyDialog(ZaiXianKeChengActivity.this, R.layout.layout_dialog);
                        qyDialog.Show(Gravity.CENTER);
                        qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                        qyDialog.setText(R.id.tv_dialog_context,  "是否删除该课程");
                        qyDialog.setOnclickLinsener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_ok:
                                        qyDialog.CloseDialog();
                                        // The position is taken at confirm time so that the
                                        // success branch removes the same row; courseId identifies
                                        // the course to the server.
                                        deleteId = holder.getLayoutPosition();
                                        startLoading(false,false);
                                        model.DeleteKeCheng(2,bean.getCourseId());
                                        break;
                                    case R.id.btn_cancel:
                                        qyDialog.CloseDialog();
                                        break;
                                }
                            }
                        }, R.id.btn_cancel, R.id.btn_ok);
                    }
                });

                // Tapping the row opens EditKeChengActivity for this course, tagged 在线, under code
                // 111, so returning reloads the list.
                holder.setOnClickListener(R.id.item_parent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putString("id",bean.getCourseId());
                        bundle.putString("pageType","在线");
                        mystartActivityForResult(EditKeChengActivity.class,bundle,111);
                    }
                });
            }
        });
    }
    @Override
    public void initData() {
        super.initData();
        // First load of page 1 for type "online", tagged 1 so the reply replaces the rows.
        startLoading(false,false);
        model.RequestKeChengList(1,"online",1);
    }
    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        add_info.setOnClickListener(this);
        model.setBackDataLisener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        empty_load.setOnClickListener(this);
        empty_parent.setOnClickListener(this);
        // Pull-to-refresh resets paging and asks for page 1 under id 1.
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                indexPage=1;
                model.RequestKeChengList(1,"online",1);
            }
        });

        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Trace with pageCount 2: the first pull asks for page 2, and the next makes
                // indexPage 3, which exceeds 2, so the spinner ends with no request.
                indexPage++;
                if(indexPage>pageCount){
                    refresh.finishLoadMore(true);
                    return;
                }
                model.RequestKeChengList(3,"online",indexPage);
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Adding opens the same editor with only the 在线 page type and no course id.
            case R.id.add_info:
                Bundle bundle=new Bundle();
                bundle.putString("pageType","在线");
                mystartActivityForResult(EditKeChengActivity.class,bundle,111);
                break;
            case R.id.btn_title_left:
                finish();
                break;
            // empty_load falls through to disconnection_refresh; both restart at page 1.
            case R.id.empty_load:
            case R.id.disconnection_refresh:
                indexPage=1;
                startLoading(false,true);
                model.RequestKeChengList(1,"online",indexPage);
                break;
        }
    }

    @Override
    public void backData(String obj, int requestId) {
        // Any reply hides the disconnection view before branching on the request id.
        disconnection_parent.setVisibility(View.GONE);
        switch (requestId){
            case 1:
                stopLoading();
                refresh.finishRefresh(true);

                KeChengListEntity listEntity=GsonUtil.fromJson(obj,KeChengListEntity.class);
                if(listEntity.getResultState().equals("1")){
                    // listMap is checked for null before its size. An empty or missing page shows
                    // the empty view and turns load more off; pageCount is set only for a
                    // non-empty page.
                    if(listEntity.getData().getListMap()!=null&&listEntity.getData().getListMap().size()>0){
                        adapter.setDatas(listEntity.getData().getListMap());
                        pageCount=listEntity.getData().getTotalPage();
                        recycler.setVisibility(View.VISIBLE);
                        empty_parent.setVisibility(View.GONE);
                        refresh.setEnableLoadMore(true);
                    }else{
                        recycler.setVisibility(View.GONE);
                        empty_parent.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(false);
                    }
                }else{
                    ToastUtils.showToast(listEntity.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 2:
                stopLoading();
                PublicEntity publicEntity=GsonUtil.fromJson(obj,PublicEntity.class);
                if(publicEntity.getResultState().equals("1")){
                    // Removes the row whose position was recorded when the delete was confirmed.
                    adapter.Remove(deleteId);
                }else{
                    ToastUtils.showToast(publicEntity.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 3:
                // The load-more spinner ends whatever the result; only a resultState of "1"
                // appends rows.
                refresh.finishLoadMore(true);
                KeChengListEntity listEntity1=GsonUtil.fromJson(obj,KeChengListEntity.class);
                if(listEntity1.getResultState().equals("1")){
                    adapter.addData(listEntity1.getData().getListMap());
                }else {
                    ToastUtils.showToast(listEntity1.getMsg(),Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestId) {
        // Ignores the request id: ends both spinners, turns load more off and shows only the
        // disconnection view.
        stopLoading();
        refresh.setEnableLoadMore(false);
        refresh.finishRefresh(true);
        refresh.finishLoadMore(true);
        disconnection_parent.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.GONE);
        empty_parent.setVisibility(View.GONE);
    }

    //课程修改返回刷新界面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads page 1 for any requestCode and resultCode, including when the editor was left
        // without saving.
        super.onActivityResult(requestCode, resultCode, data);
        indexPage=1;
        model.RequestKeChengList(1,"online",indexPage);
    }
    //手动回收键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, the keyboard is hidden if the focused view is an EditText and the press lies
        // outside it; the event is then dispatched as usual.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if(isShouldHideInput(v,ev)){
                InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm !=null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // For every other action the event goes to the window first, and to onTouchEvent only if
        // the window does not consume it.
        if(getWindow().superDispatchTouchEvent(ev)){
            return true;
        }
        return onTouchEvent(ev);
    }


    //手动回收键盘事件辅助
    public boolean isShouldHideInput(View v, MotionEvent ev) {
        // Builds the focused EditText's box in window coordinates. For example, top-left (40, 200)
        // with size 300×80 gives right 340 and bottom 280.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so in that example a press at (100, 250) returns false,
            // while one at (100, 400) or exactly on an edge such as x = 40 returns true. A view
            // that is not an EditText never triggers hiding.
            return  !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

}
