/*
 * Lists offers of the form "buy N class hours, get M free" page by page, and lets the user add,
 * edit or delete them. Every list or delete call goes to a YouHuiModel tagged with a request id,
 * and backData receives the reply under that same id. Id 1 replaces the list with the first page,
 * 2 confirms a delete, and 3 appends a further page. The refresh listeners and backData share
 * indexPage and pageCount to drive paging. delteId carries the row position from the delete dialog
 * to the delete reply, and returning from the edit screen always reloads page one.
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
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.entity.YouHuiEntity;
import com.quadevan.teacher.layout.my.model.YouHuiModel;

import java.io.IOException;
import java.util.ArrayList;

public class YouHuiGuanLiActivity extends BaseActivity  implements View.OnClickListener , BaseModel.BackDataLisener<String>{

    private SmartRefreshLayout refresh;
    private RelativeLayout empty_parent;
    private TextView empty_load;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    private BaseTitleBar title_bar;
    private MyRecyclerView recycler;
    /**
     * Rows are replaced wholesale by a first-page reply (id 1) and extended by a load-more reply
     * (id 3).
     */
    private BaseRecyclerViewAdapter<YouHuiEntity.DataBean.ListMapBean> adapter;
    /**
     * Number of the last page asked for. It is reset to 1 on refresh, on retry and on return from
     * the editor, and is incremented before each load-more check.
     */
    private int indexPage=1;
    /**
     * Total pages taken from the last successful non-empty first-page reply. Until such a reply
     * arrives it is 0, so any load-more pull ends without a request.
     */
    private int pageCount;
    private YouHuiModel model;
    /**
     * Layout position of the row whose delete was confirmed; backData reads it when the delete
     * reply (id 2) succeeds.
     */
    private int delteId;
    @Override
    public int findViewByLayout() {
        return R.layout.activity_you_hui_guan_li;
    }
    @Override
    public void initView() {
        super.initView();
        refresh = findViewById(R.id.refresh);
        empty_parent = findViewById(R.id.empty_parent);
        empty_load = findViewById(R.id.empty_load);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        title_bar = findViewById(R.id.title_bar);

        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("优惠管理");

        title_bar.setRightTxt("添加");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);

        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));

        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        recycler = findViewById(R.id.recycler);

        // Starts empty; rows arrive only through backData.
        adapter=new BaseRecyclerViewAdapter<>(this,R.layout.youhui_recycler_item,new ArrayList()) ;
        recycler.setAdapter(adapter);
        setRecyclerView();
        // Replies from this model reach backData and backFail only once addListener has registered
        // this activity with setBackDataLisener.
        model=new YouHuiModel(this);
    }
    //设置列表数据
    private void setRecyclerView(){
        // Runs for each bound row, wiring its text and its two swipe-menu buttons to that row's
        // bean.
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<YouHuiEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(final BaseViewHolder holder, final YouHuiEntity.DataBean.ListMapBean bean) {

                // For example, buyTimes "10" and giveTimes "2" give 购买10课时送2课时.
                holder.setText(R.id.content,"购买"+bean.getBuyTimes() + "课时送" + bean.getGiveTimes() + "课时");
                String useObj=bean.getUseObj();
                // Only the three known useObj codes set a tag label; any other value leaves the
                // tag text as it was.
                if(useObj.equals("online"))
                    holder.setText(R.id.text_tag,"在线课程");
                else  if(useObj.equals("private"))
                    holder.setText(R.id.text_tag,"私教课程");
                else  if(useObj.equals("all"))
                    holder.setText(R.id.text_tag,"在线/私教");
                // Edit closes the swiped row, then passes the offer's id, counts and useObj to
                // EditYouHuiActivity under request code 111. Coming back from it triggers the
                // reload in onActivityResult.
                holder.setOnClickListener(R.id.button_edit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击后需要关闭Item
                        ((SwipeMenuLayout)holder.getView(R.id.swipe)).smoothClose();
                        Bundle bundle=new Bundle();
                        bundle.putString("id",bean.getId());
                        bundle.putString("buyTimes",bean.getBuyTimes());
                        bundle.putString("giveTimes",bean.getGiveTimes());
                        bundle.putString("useObj",bean.getUseObj());
                        mystartActivityForResult(EditYouHuiActivity.class, bundle,111);
                    }
                });
                // Delete closes the swiped row and asks for confirmation; only btn_ok sends a
                // request, and btn_cancel just dismisses the dialog.
                holder.setOnClickListener(R.id.del_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 点击后需要关闭Item
                        ((SwipeMenuLayout)holder.getView(R.id.swipe)).smoothClose();
                        final QyDialog qyDialog = new QyDialog(YouHuiGuanLiActivity.this, R.layout.layout_dialog);
                        qyDialog.Show(Gravity.CENTER);
                        qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                        qyDialog.setText(R.id.tv_dialog_context,  "是否删除该优惠");
                        qyDialog.setOnclickLinsener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_ok:
                                        qyDialog.CloseDialog();
                                        // The position is taken at confirm time so that backData
                                        // case 2 removes the same row, while the bean's id tells
                                        // the server which offer to delete.
                                        delteId = holder.getLayoutPosition();
                                        startLoading(false,false);
                                        model.DeleteYouHui(2,bean.getId());
                                        break;
                                    case R.id.btn_cancel:
                                        qyDialog.CloseDialog();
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
    public void initData() {
        super.initData();
        // First load of page 1, tagged 1 so the reply replaces the list.
        startLoading(false,true);
        model.setRequestNetWork(1,1);
    }


    @Override
    public void addListener() {
        super.addListener();

        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        empty_load.setOnClickListener(this);
        empty_parent.setOnClickListener(this);
        model.setBackDataLisener(this);
        // Pull-to-refresh resets paging and asks for page 1 under id 1, so the reply replaces the
        // rows instead of appending them.
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                indexPage=1;
                model.setRequestNetWork(1, 1);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Trace with pageCount 3: pulls ask for pages 2 and 3, then the next pull makes
                // indexPage 4, which exceeds 3, so the spinner ends with no request. Further pulls
                // keep raising indexPage until a reset.
                indexPage++;
                if(indexPage>pageCount){
                    refresh.finishLoadMore(true);
                    return;
                }
                model.setRequestNetWork(3,indexPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_right2:

                // Adding opens the same editor with no bundle, under the same code 111.
                mystartActivityForResult(EditYouHuiActivity.class,111);
                break;
            case R.id.btn_title_left:
                finish();
                break;
            // empty_load falls through to disconnection_refresh, so both restart paging and reload
            // page 1.
            case R.id.empty_load:

            case R.id.disconnection_refresh:
                indexPage=1;
                startLoading(false,true);
                model.setRequestNetWork(1,1);
                break;
        }

    }



    @Override
    public void backData(String obj, int requestId) {
        // Any successful reply hides the disconnection view before branching on the request id.
        disconnection_parent.setVisibility(View.GONE);
        switch (requestId){
            case 1:
                refresh.finishRefresh(true);
                stopLoading();
                YouHuiEntity youHuiEntity= GsonUtil.fromJson(obj, YouHuiEntity.class);
                // Only a resultState of "1" changes the list; any other value shows the server's
                // message as a long toast.
                if(youHuiEntity.getResultState().equals("1")){

                    // pageCount is updated only when the page has rows. An empty page shows the
                    // empty view and disables load more.
                    if(youHuiEntity.getData().getListMap().size()>0){
                        pageCount=youHuiEntity.getData().getTotalPage();
                        adapter.setDatas(youHuiEntity.getData().getListMap());
                        empty_parent.setVisibility(View.GONE);
                        recycler.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(true);
                    }else{
                        empty_parent.setVisibility(View.VISIBLE);
                        recycler.setVisibility(View.GONE);
                        refresh.setEnableLoadMore(false);
                    }

                }else{
                    ToastUtils.showToast(youHuiEntity.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 2:
                stopLoading();
                PublicEntity publicEntity=GsonUtil.fromJson(obj,PublicEntity.class);
                if(publicEntity.getResultState().equals("1")){
                    // Removes the row recorded in delteId when the delete dialog was confirmed.
                    adapter.Remove(delteId);
                }else{
                    ToastUtils.showToast(publicEntity.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 3:
                // The load-more spinner is ended whatever the outcome; no loading overlay was
                // started for this request, so none is stopped.
                refresh.finishLoadMore(true);
                YouHuiEntity youHuiEntity1= GsonUtil.fromJson(obj, YouHuiEntity.class);
                if(youHuiEntity1.getResultState().equals("1")){
                    adapter.addData(youHuiEntity1.getData().getListMap());
                }else {
                    ToastUtils.showToast(youHuiEntity1.getMsg(),Toast.LENGTH_LONG);
                }

                break;

        }
    }

    @Override
    public void backFail(IOException e, int requestId) {
                // The request id is ignored here, so both spinners are ended, load more is
                // disabled and only the disconnection view stays visible. Retrying from it reloads
                // page 1.
                stopLoading();
                refresh.finishLoadMore(true);
                refresh.finishRefresh(true);
                refresh.setEnableLoadMore(false);
                disconnection_parent.setVisibility(View.VISIBLE);
                empty_parent.setVisibility(View.GONE);
                recycler.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 for any requestCode and resultCode, including when the editor was left
        // without saving.
        indexPage=1;
        model.setRequestNetWork(1, 1);
    }
}
