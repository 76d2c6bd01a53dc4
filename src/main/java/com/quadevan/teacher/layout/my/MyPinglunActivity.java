/*
 * Shows a paged list of reviews left on the user's orders, with image strips, written replies,
 * swipe-to-delete, and links to order detail and reply screens. initView builds the list adapter
 * and its row binder. addListener registers this activity as the model's callback so results reach
 * backData or backFail, keyed by the request code passed to PingLunModel. Pull-to-refresh and the
 * retry buttons reload page 1, which replaces the rows; load-more appends later pages until
 * pageCount is passed. Returning from the reply or order screens reloads page 1 when the result
 * says something changed.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.AricImage;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.libary.view.ReViewImg;
import com.quadevan.libary.view.RectFImageView;
import com.quadevan.libary.view.RectOutImag;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.PingLungListEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.PingLunModel;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyPinglunActivity extends BaseActivity implements
        View.OnClickListener, BaseModel.BackDataLisener<String> {

    /**
     * Server prefix put in front of every relative image name from a review (avatar, row image and
     * each strip image).
     */
    private static final String IMAGE_PATH = Contents.PUBLIC_URL;

    /**
     * Codes 1 to 3 tag model requests and come back as requestType in backData and backFail; 101
     * and 111 tag started activities in onActivityResult.
     */
    private static final int RquestCodeFind = 1;
    private static final int RequestCodeDeletePinglun = 2;
    private static final int RquestCodeNext = 3;
    private static final int RequestCodePingLun = 101;
    private static final int ResquestCodeHuiFu = 111;
    /**
     * Result code that onActivityResult expects from the reply screen; it has the same value as
     * the request code.
     */
    private static final int ResetCodeHuiFu = 111;

    private BaseTitleBar title_bar;
    private SmartRefreshLayout refresh;

    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    private RelativeLayout empty_parent;
    private TextView empty_load;
    private MyRecyclerView recycler;
    private  BaseRecyclerViewAdapter<PingLungListEntity.DataBean.ListMapBean> adapter;

    private PingLunModel model;

    /**
     * pageCount stays 0 until a first page with rows arrives; indexPage is the last page
     * requested, starting at 1.
     */
    private int pageCount, indexPage = 1;


    @Override
    public int findViewByLayout() {
        return R.layout.activity_my_pinglun;
    }

    @Override
    public void initView() {
        super.initView();
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("评价中心");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title,true);
        refresh = findViewById(R.id.refresh);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        empty_parent = findViewById(R.id.empty_parent);
        empty_load = findViewById(R.id.empty_load);
        recycler = findViewById(R.id.recycler);

        // The list starts empty and is filled only by backData when page 1 arrives.
        adapter = new BaseRecyclerViewAdapter<>(MyPinglunActivity.this,
                R.layout.my_pingjia_recycle_item, new ArrayList<PingLungListEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        // Must run after the adapter exists, because it installs the row binder on that adapter.
        setRecyclerView();

        // The model passes results back only once addListener registers this activity as its
        // listener.
        model = new PingLunModel(this);

    }


    private void setRecyclerView() {
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<PingLungListEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(final BaseViewHolder holder, final PingLungListEntity.DataBean.ListMapBean bean) {
                AricImage avatarView=holder.getView(R.id.item_user_icon);
                ImageLoadUtils.showImageView(MyPinglunActivity.this,
                        R.drawable.ic_stub, IMAGE_PATH+bean.getHeadImg(),avatarView);

                holder.setText(R.id.user_name,bean.getNickname());//用户昵称
                RatingBar ratingBar=holder.getView(R.id.rating_num);
                // The score string is halved before display, so "9" becomes 4.5.
                ratingBar.setRating(Float.parseFloat(bean.getScore())/2);
                holder.setText(R.id.item_content,bean.getContent());//评价内容
                holder.setText(R.id.item_times,bean.getCreateTime());//时间
                holder.setText(R.id.dindan,"NO."+bean.getIndentNum());
                holder.setText(R.id.jiage,"￥"+bean.getTotalMoney());
                holder.setText(R.id.number,"x"+bean.getCourseSize());
                holder.setText(R.id.end_time,"结束时间："+bean.getEndTime());
                holder.setText(R.id.number,"x"+bean.getTotalTimes());

                RectOutImag imageView=holder.getView(R.id.img);
                ImageLoadUtils.showImageView(MyPinglunActivity.this,R.drawable.ic_stub,IMAGE_PATH+bean.getHeadImg(),imageView);

                //回复
                final TextView huifu=holder.getView(R.id.huifu);
                final LinearLayout linearLayout=holder.getView(R.id.ll_back_parent);
                // Both branches set both views, so a recycled row never keeps the reply or button
                // state of the review it showed before.
                if(bean.getIsBack()==1){
                    linearLayout.setVisibility(View.VISIBLE);
                    huifu.setVisibility(View.GONE);
                    holder.setText(R.id.item_huifu,bean.getBackComment());
                }else{
                    linearLayout.setVisibility(View.GONE);
                    huifu.setVisibility(View.VISIBLE);
                }


                // Image names arrive as one string, e.g. "a.jpg,b.jpg" becomes two prefixed URLs;
                // a name without a comma becomes one URL.
                String imgs = bean.getImgs();
                if(imgs != null){ //不为空
                    final List<String> list =new ArrayList<>();
                    if(imgs.indexOf(",")>=0){//多张图
                        String[] spl = imgs.split(",");
                        for(String s : spl){
                            list.add(IMAGE_PATH+ s);
                        }
                    }else{
                        list.add(IMAGE_PATH+ imgs);
                    }

                    // A fresh inner adapter is built on every bind with images.
                    BaseRecyclerViewAdapter   adapter = new BaseRecyclerViewAdapter<>
                            (MyPinglunActivity.this, R.layout.pinglun_img_recycelr_item,
                                    new ArrayList<String>());
                    adapter.addData(list);
                    MyRecyclerView rv = holder.getView(R.id.pinlung_list);
                    rv.setAdapter(adapter);

                    // The viewer is built on the same list as the strip, so a thumbnail's position
                    // opens the matching image.
                    final ReViewImg reViewImg=new ReViewImg(MyPinglunActivity.this,list);
                    reViewImg.setDownload(MyPinglunActivity.this);

                    adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<String>() {
                        @Override
                        public void setItemData(final BaseViewHolder holder1, String beans) {

                            RectFImageView imageView = holder1.getView(R.id.item_img);
                            ImageLoadUtils.showImageView(MyPinglunActivity.this,R.drawable.ic_stub,beans,imageView);
                            holder1.setItemOnClickListener(new      View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The inner holder's layout position indexes the shared list,
                                    // so tapping the second thumbnail shows the second image.
                                    reViewImg.Show(holder1.getLayoutPosition());
                                }
                            });
                        }
                    });
                }else{
                    // A review without images takes the strip's adapter away, so the row shows
                    // none of the images it was bound to before.
                    ((MyRecyclerView) holder.getView(R.id.pinlung_list)).setAdapter(null);
                }

                //条目点击事件
                holder.setOnClickListener(R.id.item_parent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The order screen gets the order id and isBack; RequestCodePingLun is
                        // also the result code onActivityResult checks before reloading.
                        Bundle bundle = new Bundle();
                        bundle.putString("indentId", bean.getIndentId());//订单
                        bundle.putInt("requstcode", RequestCodePingLun);//请求码
                        bundle.putInt("isBack",bean.getIsBack());
                        mystartActivityForResult(OrderInfoActivity.class, bundle, RequestCodePingLun);
                    }
                });

                //侧滑菜单删除点击事件
                holder.setOnClickListener(R.id.btnDelete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The swipe menu is closed on both dialog buttons, so the row never stays
                        // slid open behind the closed dialog.
                        final SwipeMenuLayout swipeMenuLayout = holder.getView(R.id.swipe);

                        final QyDialog dialog = new QyDialog(MyPinglunActivity.this,
                                R.layout.layout_dialog);

                        dialog.Show(Gravity.CENTER);
                        dialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                        dialog.setText(R.id.tv_dialog_context, "是否删除该评论");

                        dialog.setOnclickLinsener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {

                                    case R.id.btn_cancel:
                                        swipeMenuLayout.smoothClose();
                                        dialog.CloseDialog();
                                        break;

                                    case R.id.btn_ok:
                                        swipeMenuLayout.smoothClose();
                                        dialog.CloseDialog();
                                        // The row position is saved before the request because the
                                        // response carries no position; backData removes that row
                                        // on success.
                                        startLoading(false, false);
                                        deleteId = holder.getLayoutPosition();
                                        model.DeletePinglun(RequestCodeDeletePinglun,bean.getId());
                                        break;
                                }
                            }
                        }, R.id.btn_cancel, R.id.btn_ok);
                    }
                });

                holder.setOnClickListener(R.id.huifu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The reply screen gets the review id; a ResetCodeHuiFu result reloads
                        // page 1 so the new reply shows.
                        bundle.putString("id",bean.getId());
                        mystartActivityForResult(HuiFuActivity.class, bundle, ResquestCodeHuiFu);
                    }
                });

            }
        });

    }


    /**
     * Position of the row whose delete request is pending, written by the delete confirm button
     * and read by backData.
     */
    private int deleteId;



    @Override
    public void initData() {
        super.initData();
        // Initial load asks for page 1 under RquestCodeFind, so backData replaces the list instead
        // of appending.
        startLoading(false, true);
        model.RequestNetWork(RquestCodeFind,1);
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        model.setBackDataLisener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        empty_load.setOnClickListener(this);
        empty_parent.setOnClickListener(this);
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts paging at page 1; the result replaces the rows and resets
                // pageCount.
                indexPage = 1;
                model.RequestNetWork(RquestCodeFind, indexPage);
            }
        });

        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // indexPage is raised before the check, so with pageCount 3 a pull after page 3
                // makes it 4 and only ends the load-more spinner. It keeps that value, so later
                // pulls stop the same way until a refresh sets it back to 1.
                indexPage++;
                if (indexPage > pageCount) {
                    refresh.finishLoadMore(true);
                } else {
                    model.RequestNetWork(RquestCodeNext, indexPage);
                }
            }
        });


    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The title bar's left layout is wired to this listener in addListener, so its click
            // closes the screen.
            case R.id.btn_title_left:
               finish();
                break;
            // Both retry buttons restart at page 1 with the loading view, the same as the first
            // load.
            case R.id.disconnection_refresh:
                indexPage = 1;
                startLoading(false, true);
                model.RequestNetWork(RquestCodeFind, 1);
                break;

            case R.id.empty_load:
                indexPage = 1;
                startLoading(false, true);
                model.RequestNetWork(RquestCodeFind, 1);
                break;

        }
    }


    @Override
    public void backData(String var, int requestType) {
        // Any response, success or not, hides the disconnection view that backFail shows.
        disconnection_parent.setVisibility(View.GONE);
        switch (requestType) {
            case RquestCodeFind:
                Log.v("map","品论="+var);
                // The refresh spinner is ended before parsing, so it stops even when the server
                // reports failure.
                refresh.finishRefresh(true);
                stopLoading();
                PingLungListEntity entity = GsonUtil.fromJson(var, PingLungListEntity.class);
                // A resultState of "1" marks success; anything else shows the server's message and
                // leaves the current rows.
                if (entity.getResultState().equals("1")) {
                    if (entity.getData().getListMap() != null && entity.getData().getListMap()
                            .size() > 0) {
                        // pageCount is taken from the first page and bounds later load-more
                        // requests.
                        pageCount = entity.getData().getTotalPage();
                        adapter.setDatas(entity.getData().getListMap());
                        empty_parent.setVisibility(View.GONE);
                        // Load-more is switched on only when page 1 has rows, and off for an empty
                        // result, where the empty view shows.
                        refresh.setEnableLoadMore(true);
                    } else {
                        empty_parent.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(false);
                    }

                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;

            case RquestCodeNext:
                // Rows from the next page are appended after the current ones, not swapped in.
                refresh.finishLoadMore(true);
                PingLungListEntity nextEntity = GsonUtil.fromJson(var, PingLungListEntity.class);
                if (nextEntity.getResultState().equals("1")) {
                    adapter.addData(nextEntity.getData().getListMap());
                } else {
                    ToastUtils.showToast(nextEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;

            case RequestCodeDeletePinglun:
                stopLoading();
                PublicEntity publicEntity = GsonUtil.fromJson(var, PublicEntity.class);
                if (publicEntity.getResultState().equals("1")) {
                    ToastUtils.showToast("删除成功", Toast.LENGTH_LONG);
                    // Removes the row at the position saved when delete was confirmed.
                    adapter.Remove(deleteId);
                } else {
                    ToastUtils.showToast(publicEntity.getMsg(), Toast.LENGTH_LONG);
                }

                break;
        }

    }

    @Override
    public void backFail(IOException e, int requestType) {
        // A failed request ends every spinner, shows the disconnection view and turns load-more
        // off until a later page-1 load turns it back on.
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        empty_parent.setVisibility(View.GONE);

        refresh.finishLoadMore(true);
        refresh.finishRefresh(true);
        refresh.setEnableLoadMore(false);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent never reloads, even when its codes match.
        if (data==null){return;}
        // After a reply is saved the list reloads from page 1, so the row shows the reply instead
        // of the reply button.
        if (requestCode==ResquestCodeHuiFu&&resultCode==ResetCodeHuiFu){//回复成功
            indexPage = 1;
            model.RequestNetWork(RquestCodeFind,1);
        }else if(requestCode==RequestCodePingLun&&resultCode ==RequestCodePingLun) {
            // The order screen asks for a reload through the ismodifyStatus extra; without it the
            // rows stay as they are.
            if (data.getBooleanExtra("ismodifyStatus",false)) {
                indexPage = 1;
                model.RequestNetWork(RquestCodeFind, 1);
            }
        }
    }
}
