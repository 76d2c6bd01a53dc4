/*
 * Shows the teacher's private courses in a paged grid with pull-to-refresh and load-more, and lets
 * each course be deleted or opened for editing. It also shows the private course address and opens
 * an editor for it. KeChengGuanLiModel calls backData with the request code it was given: 1
 * replaces the list with page one, 3 appends the next page, and 2 confirms a delete. Adding or
 * editing a course uses request code 111 and reloads page one on return. The address editor uses
 * code 105 and writes its returned value into tv_dizhi. indexPage, pageCount and deleteId are
 * shared between the listeners and the response handler.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.quadevan.libary.view.GridSpacingItemDecoration;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.KeChengListEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.KeChengGuanLiModel;

import java.io.IOException;
import java.util.ArrayList;

public class BanJiKeChengActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private MyRecyclerView recycler;
    private BaseRecyclerViewAdapter<KeChengListEntity.DataBean.ListMapBean> adapter;
    private BaseTitleBar title_bar;
    private SmartRefreshLayout refresh;
    private TextView add_info, edit_info;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    private KeChengGuanLiModel model;
    /**
     * Page number used by load-more. It is reset to 1 whenever page one is requested.
     */
    private int indexPage = 1;
    /**
     * Total page count from the last non-empty page-one response. Load-more stops once indexPage
     * passes it.
     */
    private int pageCount;
    private RelativeLayout empty_parent;
    private TextView empty_load;
    /**
     * Adapter position of the course whose delete is pending. It is set by the delete click and
     * read when the code-2 response arrives.
     */
    private int deleteId;
    private TextView tv_dizhi;
    /**
     * Address coordinates taken from the list response and forwarded to the address editor.
     */
    private String lon, lat;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_ban_ji_ke_cheng;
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
        title_bar.setTitle("私教课程");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        add_info = findViewById(R.id.add_info);
        setImmerseLayout(title_bar.layout_title, true);
        recycler = findViewById(R.id.recycler);
        adapter = new BaseRecyclerViewAdapter<>(this, R.layout.zaixiankecheng_recycler_item, new ArrayList<>());
        recycler.addItemDecoration(new GridSpacingItemDecoration(3, 30, true));
        recycler.setAdapter(adapter);
        setRecyclerView();
        edit_info = findViewById(R.id.edit_info);
        tv_dizhi=findViewById(R.id.tv_dizhi);
        model = new KeChengGuanLiModel(this);
    }

    private void setRecyclerView() {
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<KeChengListEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(BaseViewHolder holder, KeChengListEntity.DataBean.ListMapBean bean) {
                holder.setText(R.id.xueke, bean.getGradeNameOne());
                holder.setText(R.id.nianji, bean.getGradeNameTwo());
                holder.setText(R.id.jiage, "￥" + bean.getPrice());
                String type = "";
                if (!TextUtils.isEmpty(bean.getTeachType())) {
                    if (bean.getTeachType().equals("goSchool")) {

                        type = "学生上门";
                    } else if (bean.getTeachType().equals("goHome")) {
                        type = "教师上门";
                    } else if(bean.getTeachType().equals("network")){
                        type = "网络";
                    }
                }
                holder.setText(R.id.tv_nianji, type);

                holder.setOnClickListener(R.id.button_dele, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is captured at click time so backData can remove this row
                        // once the server confirms. If the delete fails, the row stays.
                        deleteId = holder.getLayoutPosition();
                        startLoading(false, false);
                        model.DeleteKeCheng(2, bean.getCourseId());
                    }
                });
                holder.setOnClickListener(R.id.item_parent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getCourseId());
                        bundle.putString("pageType","私课");
                        // Unlike the add button, this passes the course id. Both use request code
                        // 111, so onActivityResult reloads the list on return.
                        mystartActivityForResult(EditKeChengActivity.class, bundle, 111);
                    }
                });

            }
        });
    }

    @Override
    public void initData() {
        super.initData();

        // The first load uses request code 1, so its response replaces the adapter data and
        // records pageCount.
        startLoading(false, true);
        model.RequestKeChengList(1, "private", 1);
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        add_info.setOnClickListener(this);
        edit_info.setOnClickListener(this);
        model.setBackDataLisener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        empty_load.setOnClickListener(this);
        empty_parent.setOnClickListener(this);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                indexPage = 1;
                // Refresh reloads page one with code 1, which replaces the rows instead of
                // appending to them.
                model.RequestKeChengList(1, "private", 1);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // indexPage is advanced before the check. With pageCount 3, load-more requests
                // pages 2 and 3, then the next call finds 4 > 3 and only closes the footer.
                indexPage++;
                if (indexPage > pageCount) {
                    refresh.finishLoadMore(true);
                    return;
                }
                model.RequestKeChengList(3, "private", indexPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_info:
                // An empty address is sent as "--". lat and lon stay null until a successful list
                // response has set them.
                String dizhi=tv_dizhi.getText().toString().trim();
                Bundle bundle1=new Bundle();
                bundle1.putString("value",TextUtils.isEmpty(dizhi)?"--":dizhi);
                bundle1.putString("lat",lat);
                bundle1.putString("lon",lon);
                mystartActivityForResult(EditDizhiActivity.class,bundle1,105);
                break;
            case R.id.add_info:
                Bundle bundle = new Bundle();
                bundle.putString("pageType", "私课");
                mystartActivityForResult(EditKeChengActivity.class, bundle,111);
                break;

            case R.id.disconnection_refresh:
                startLoading(false, true);
                indexPage = 1;
                model.RequestKeChengList(1, "private", 1);
                break;
            case R.id.empty_load:
                startLoading(false, true);
                indexPage = 1;
                model.RequestKeChengList(1, "private", 1);
                break;
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the course editor reloads page one, whatever the result code and even
        // with null data. That is why this check comes before the null return.
        if (requestCode == 111) {
            indexPage = 1;
            model.RequestKeChengList(1, "private", 1);
        }
        if (data==null){
            return;
        }
        // The address text changes only when the editor returns result code 105 with a "value"
        // extra.
        if(requestCode==105&&resultCode==105){
            String dz=data.getStringExtra("value");
            tv_dizhi.setText(dz);
        }
    }

    @Override
    public void backData(String result, int type) {
        disconnection_parent.setVisibility(View.GONE);
        switch (type) {
            case 1:

                refresh.finishRefresh(true);
                stopLoading();
                KeChengListEntity entity = GsonUtil.fromJson(result, KeChengListEntity.class);
                // On success the address and coordinates are applied even when the list is empty.
                // An empty address leaves the current text in place.
                if (entity.getResultState().equals("1")) {
                    lat=entity.getData().getPrivateCourseLat();
                    lon=entity.getData().getPrivateCourseLon();
                    if(!TextUtils.isEmpty(entity.getData().getPrivateCourseAddress())){
                        tv_dizhi.setText(entity.getData().getPrivateCourseAddress());
                    }
                    // pageCount is updated only for a non-empty list. An empty list hides the
                    // grid, shows the empty panel and disables load-more until a later page-one
                    // load finds courses.
                    if (entity.getData().getListMap().size() > 0) {
                        pageCount = entity.getData().getTotalPage();
                        adapter.setDatas(entity.getData().getListMap());
                        empty_parent.setVisibility(View.GONE);
                        recycler.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(true);
                    } else {

                        recycler.setVisibility(View.GONE);
                        empty_parent.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(false);
                    }
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 2://删除课程
                stopLoading();
                PublicEntity entity1 = GsonUtil.fromJson(result, PublicEntity.class);
                if (entity1.getResultState().equals("1")) {
                    // Removes the row at the position saved in deleteId without reloading the
                    // list.
                    adapter.Remove(deleteId);
                } else {
                    ToastUtils.showToast(entity1.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 3:
                refresh.finishLoadMore(true);
                stopLoading();
                KeChengListEntity entity2 = GsonUtil.fromJson(result, KeChengListEntity.class);
                if (entity2.getResultState().equals("1")) {
                    // Appends to the existing rows. pageCount is not updated by later pages.
                    adapter.addData(entity2.getData().getListMap());
                } else {
                    ToastUtils.showToast(entity2.getMsg(), Toast.LENGTH_LONG);
                }

                break;
        }
    }

    @Override
    public void backFail(IOException e, int type) {
        stopLoading();
        refresh.finishLoadMore(true);
        refresh.finishRefresh(true);
        refresh.setEnableLoadMore(false);
        disconnection_parent.setVisibility(View.VISIBLE);
        empty_parent.setVisibility(View.GONE);
    }
}
