/*
 * Shows an organization's teacher list in a pull-to-refresh, paged list, and lets the user add,
 * edit or delete teachers. Every server call goes through JiGouJiaoShiModel with a request code,
 * and the reply comes back to backData or backFail carrying the same code: 1 is the first-page
 * load, 2 is pull-to-refresh, 3 is the next page, and 4 is a delete. The fields currentPage and
 * totalPage are shared between the refresh listeners and backData so paging stops at the last
 * page. The field deleteId carries the row position from the delete dialog to the delete reply.
 * Any return from the editor reloads page 1.
 */
package com.quadevan.teacher.layout.my.jigou;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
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
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.libary.view.RectFImageView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.JiGouJiaoShiListEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.JiGouJiaoShiModel;
import com.quadevan.teacher.info.Contents;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShizhiLiLIangActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private BaseTitleBar title_bar;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    private RelativeLayout empty_parent;
    private TextView empty_load;
    private MyRecyclerView recycler;
    private SmartRefreshLayout refresh;

    /**
     * Starts with an empty list. Rows are bound by the listener registered in setRecyclerView, and
     * backData replaces, appends or removes its data.
     */
    private BaseRecyclerViewAdapter<JiGouJiaoShiListEntity.DataBean.ListMapBean> adapter;
    private JiGouJiaoShiModel model;
    /**
     * Page index starting at 1. It is reset to 1 by pull-to-refresh and by a non-empty first-page
     * reply, and it is raised by one before each load-more.
     */
    private int currentPage = 1;
    /**
     * Last page number reported by the server, used to stop load-more. Example: with totalPage 3
     * and currentPage 3, the next pull raises currentPage to 4, which is greater than 3, so
     * load-more ends with no request.
     */
    private int totalPage = 1;
    /**
     * Adapter position of the row whose deletion was confirmed. It is read only when the code 4
     * reply succeeds.
     */
    private int deleteId;
    @Override
    public int findViewByLayout() {
        return R.layout.activity_shizhi_li_liang;
    }

    @Override
    public void initView() {
        super.initView();
        title_bar=findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("师资力量");
        title_bar.setRightTxt("添加");
        disconnection_parent=findViewById(R.id.disconnection_parent);
        disconnection_refresh=findViewById(R.id.disconnection_refresh);
        empty_parent=findViewById(R.id.empty_parent);
        empty_load=findViewById(R.id.empty_load);
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title,true);
        recycler=findViewById(R.id.recycler);
        // The adapter must exist before setRecyclerView, because that method registers the row
        // binder on it.
        adapter=new BaseRecyclerViewAdapter<>(this,R.layout.home_teacher_recycler_item,new ArrayList<JiGouJiaoShiListEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        setRecyclerView();
        // addListener registers this activity on the model and uses refresh, so both must be
        // assigned here first.
        model=new JiGouJiaoShiModel(this);
        refresh=findViewById(R.id.refresh);
    }
    
    /**
     * Registers how each teacher row is filled: avatar, name, sex icon, teaching age, the two main
     * directions, the honor tags, a delete button and a tap-to-edit handler.
     */
    private void setRecyclerView(){
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<JiGouJiaoShiListEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(final BaseViewHolder holder, final JiGouJiaoShiListEntity.DataBean.ListMapBean bean) {
                RectFImageView head=holder.getView(R.id.head_img);
                ImageLoadUtils.showImageView(ShizhiLiLIangActivity.this,R.drawable.ic_stub,Contents.PUBLIC_URL + bean.getHeadImg(),head);
                holder.setText(R.id.user_name,bean.getTeacherName());
                String sex=bean.getSex();
                ImageView sex_img=holder.getView(R.id.user_sex);
                // Only "0" selects the woman icon. Every other value shows the man icon.
                if(sex.equals("0")){
                    sex_img.setImageResource(R.drawable.woman);
                }else {
                    sex_img.setImageResource(R.drawable.man);
                }
                // A teaching age of 5 produces "教龄5年".
                holder.setText(R.id.text_tag1,"教龄"+bean.getTeachAge()+"年");
                // Joins the two main directions with a slash. For example, "A" and "B" become
                // "A/B".
                holder.setText(R.id.count,bean.getMainDirectionOne()+"/"+bean.getMainDirectionTwo());
                TagFlowLayout tagFlowLayout=holder.getView(R.id.id_flowlayout);
                String honor=bean.getHonor();
                List<String> list=new ArrayList<>();
                // Honors are split on commas into tags. "x,y" gives two tags, "x" gives one tag,
                // and null gives no tags. String.split also drops trailing empty parts, so "x,"
                // gives a single tag.
                if(honor!=null){
                    if(honor.indexOf(",")>=0){
                        String[] strings=honor.split(",");
                        for(String s:strings){
                            list.add(s);
                        }
                    }else {
                        list.add(honor);
                    }
                }
                // A new TagAdapter is built on every bind because rows are recycled and must not
                // keep another teacher's tags.
                tagFlowLayout.setAdapter(new TagAdapter<String>(list) {
                    @Override
                    public View getView(FlowLayout parent, int position, String t) {
                        // Each tag is a freshly inflated TextView, inflated without a parent so
                        // the flow layout can attach it.
                        TextView view=(TextView)getLayoutInflater().inflate(R.layout.flowlayout_tv,null);
                        view.setText(t);
                        return view;
                    }
                });
                holder.setOnClickListener(R.id.del_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A confirmation dialog is shown. Only btn_ok sends the delete, and
                        // btn_cancel just closes the dialog.
                        final QyDialog qyDialog=new QyDialog(ShizhiLiLIangActivity.this,R.layout.layout_dialog);
                        qyDialog.Show(Gravity.CENTER);
                        qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                        qyDialog.setText(R.id.tv_dialog_context,"是否删除该教师");
                        qyDialog.setOnclickLinsener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()){
                                    case R.id.btn_ok:
                                        qyDialog.CloseDialog();
                                        // The position is read when the user confirms rather than
                                        // when the row was bound, so it matches the row's current
                                        // place. backData code 4 removes exactly this position.
                                        deleteId=holder.getLayoutPosition();
                                        startLoading(false,false);
                                        // Request code 4 sends the reply to the delete branch of
                                        // backData.
                                        model.DeleteJiaoShi(4,bean.getId());
                                        break;
                                    case R.id.btn_cancel:
                                        qyDialog.CloseDialog();
                                        break;
                                }
                            }
                        },R.id.btn_cancel,R.id.btn_ok);
                    }
                });
                holder.setOnClickListener(R.id.item_parent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putString("id",bean.getId());
                        // Opens the editor for this teacher's id with request code 111.
                        // onActivityResult then reloads the list.
                        mystartActivityForResult(EditJiaoShiActivity.class,bundle,111);
                    }
                });
            }
        });

    }

    @Override
    public void addListener() {
        super.addListener();
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        empty_parent.setOnClickListener(this);
        empty_load.setOnClickListener(this);
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
        model.setBackDataLisener(this);
        // Pull-to-refresh restarts from page 1 under code 2, so backData replaces the list instead
        // of appending to it.
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage=1;
                model.RefreshData(2,currentPage);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the check. When it passes totalPage, the load-more
                // indicator is closed as successful and no request is sent.
                currentPage++;
                if(currentPage>totalPage){
                    refresh.finishLoadMore(true);
                    return;
                }
                // Code 3 makes backData append the page to the existing rows.
                model.RefreshData(3,currentPage);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The first screen load shows the loading indicator and asks for page 1 under code 1.
        // backData code 1 stops the indicator.
        startLoading(false,false);
        model.getJiGouJiaoShiList(1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.disconnection_refresh:
                startLoading(false,false);
                model.getJiGouJiaoShiList(1);
                break;
            case R.id.empty_load:
                startLoading(false,false);
                model.getJiGouJiaoShiList(1);
                break;
            case R.id.btn_title_right2:
                mystartActivityForResult(EditJiaoShiActivity.class,111);
                break;
        }
    }


    @Override
    public void backData(String backStr, int requestCode) {
        disconnection_parent.setVisibility(View.GONE);
        switch (requestCode){
            case 1:
                stopLoading();
                JiGouJiaoShiListEntity listEntity= GsonUtil.fromJson(backStr, JiGouJiaoShiListEntity.class);
                if(listEntity.getResultState().equals("1")){
                    if(listEntity.getData().getListMap()!=null&&listEntity.getData().getListMap().size()>0){
                        // A non-empty first page resets paging, stores the page count, replaces
                        // the rows and enables load-more. An empty list shows the empty view and
                        // disables load-more, so nothing further is requested.
                        currentPage=1;
                        totalPage=listEntity.getData().getTotalPage();
                        adapter.setDatas(listEntity.getData().getListMap());
                        empty_parent.setVisibility(View.GONE);
                        refresh.setEnableLoadMore(true);
                    }else {
                        empty_parent.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(false);
                    }
                }else {
                    ToastUtils.showToast(listEntity.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 2:
                stopLoading();
                // The refresh indicator is closed before parsing. currentPage is not reset here
                // because the refresh listener already set it to 1.
                refresh.finishRefresh(true);
                JiGouJiaoShiListEntity listEntity2= GsonUtil.fromJson(backStr, JiGouJiaoShiListEntity.class);
                if(listEntity2.getResultState().equals("1")){
                    if(listEntity2.getData().getListMap()!=null&&listEntity2.getData().getListMap().size()>0){
                        totalPage=listEntity2.getData().getTotalPage();
                        adapter.setDatas(listEntity2.getData().getListMap());
                        empty_parent.setVisibility(View.GONE);
                        refresh.setEnableLoadMore(true);
                    }else {
                        empty_parent.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(false);
                    }
                }else {
                    ToastUtils.showToast(listEntity2.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 3:
                // Load-more never starts the loading dialog, so this branch only closes the
                // load-more indicator. It appends the rows and updates totalPage.
                refresh.finishLoadMore(true);
                JiGouJiaoShiListEntity listEntity3= GsonUtil.fromJson(backStr, JiGouJiaoShiListEntity.class);
                if(listEntity3.getResultState().equals("1")){
                    totalPage=listEntity3.getData().getTotalPage();
                    adapter.addData(listEntity3.getData().getListMap());
                }else {
                    ToastUtils.showToast(listEntity3.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 4:
                stopLoading();
                PublicEntity publicEntity=GsonUtil.fromJson(backStr,PublicEntity.class);
                if(publicEntity.getResultState().equals("1")){
                    // On success, only the confirmed row is removed locally. The list is not
                    // reloaded.
                    adapter.Remove(deleteId);
                }else {
                    ToastUtils.showToast(publicEntity.getMsg(),Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        empty_parent.setVisibility(View.GONE);
        refresh.setEnableLoadMore(false);

        refresh.finishLoadMore(false);
        refresh.finishRefresh(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        model.getJiGouJiaoShiList(1);
    }
}
