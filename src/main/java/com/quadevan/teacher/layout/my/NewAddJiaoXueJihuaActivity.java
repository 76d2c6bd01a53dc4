/*
 * Shows a teaching plan screen: a horizontally paged strip of orders on top and, below it, the
 * plan entries of the selected order, where the teacher can add, open, delete or mark entries as
 * finished. Every server call goes through IndentModel and comes back to backData with a tag: 1
 * loads the orders together with a plan, 2 loads only the plan of one order, 3 deletes an entry,
 * and 4 marks an entry as finished. The fields indentId, indentStatus and curentCourseNum describe
 * the currently selected order. They are set when the first reply arrives and again each time the
 * strip snaps to another order, and the click handlers read them. Adding or opening an entry
 * starts the edit screen with request code 182, and any return from it triggers a full tag-1
 * reload.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.quadevan.teacher.layout.my.entity.JiaoXueJiHuaListEntity;
import com.quadevan.teacher.layout.my.entity.UploadEntity;
import com.quadevan.teacher.layout.my.model.IndentModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewAddJiaoXueJihuaActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private MyRecyclerView recycler_head, recycler_bottom;
    /**
     * Orders shown in the top strip; after a tag-1 reply with a known indentId, the selected order
     * sits at index 0.
     */
    private BaseRecyclerViewAdapter<JiaoXueJiHuaListEntity.DataBean.IndentListBean> headAdapter;
    /**
     * Plan entries of the selected order, replaced as a whole on each tag-1 or tag-2 reply that
     * carries a listMap; a tag-4 reply updates a single row in place.
     */
    private BaseRecyclerViewAdapter<JiaoXueJiHuaListEntity.DataBean.ListMapBean> bottomAdapter;
    /**
     * currentPositon is the adapter position of the entry last acted on, read back when its reply
     * arrives; curentCourseNum is the server's needTimes for the selected order, handed to the
     * edit screen as the hours still free; totalCourseNum is courseNum*unitTimes+extraTimes of the
     * selected order.
     */
    private int currentPositon, curentCourseNum,totalCourseNum;
    /**
     * Id of the selected order; when it is null or empty at start, the tag-1 reply chooses the
     * first returned order itself.
     */
    private String indentId;
    private IndentModel model;
    /**
     * State of the selected order; an entry can be marked finished only while this is 3.
     */
    private int indentStatus;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_new_add_jiao_xue_jihua;
    }

    @Override
    public void initView() {
        super.initView();
        setSwipeBackEnable(false);
        model=new IndentModel(this);
        // Both extras may be absent, which leaves indentId null and totalCourseNum 0 until the
        // first reply fills them in.
        indentId=getIntent().getStringExtra("indentId");
        totalCourseNum=getIntent().getIntExtra("totalCourseNum",0);
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        recycler_head = findViewById(R.id.recycler_head);
        recycler_head.setNestedScrollingEnabled(false);
        setImmerseLayout(title_bar.layout_title, true);
        title_bar.setTitle("教学计划");
        title_bar.setRightTxt("添加目录");
        // The snap callback reads headAdapter only when a fling happens, so attaching it before
        // the adapter is created below is enough.
        setHeadRecyclerView();
        headAdapter = new BaseRecyclerViewAdapter<JiaoXueJiHuaListEntity.DataBean.IndentListBean>(this, R.layout.item_add_jiaoxuejihua_head_recycler, new ArrayList<JiaoXueJiHuaListEntity.DataBean.IndentListBean>());
        recycler_head.setAdapter(headAdapter);

        recycler_bottom = findViewById(R.id.recycler_bottom);
        bottomAdapter = new BaseRecyclerViewAdapter<JiaoXueJiHuaListEntity.DataBean.ListMapBean>(this, R.layout.item_add_jiaoxuejihua_body, new ArrayList<JiaoXueJiHuaListEntity.DataBean.ListMapBean>());
        recycler_bottom.setAdapter(bottomAdapter);
        recycler_bottom.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


    }

    //订单列表按页吸附，翻到的订单设为当前订单并加载其计划
    private void setHeadRecyclerView() {
        // Snapping doubles as order selection: the page a fling lands on becomes the selected
        // order, and its plan is requested at once.
        new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                int position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                // No target (RecyclerView.NO_POSITION, as on an empty list) is returned as is.
                if(position==RecyclerView.NO_POSITION){
                    return position;
                }
                // A snap past the end returns the last index without switching orders or
                // reloading.
                if(position>=headAdapter.getDatas().size()){
                    return headAdapter.getDatas().size()-1;
                }
                // Total hours of the landed page, e.g. 10 lessons of 2 hours plus 3 extra hours
                // gives 10*2+3=23.
                totalCourseNum=headAdapter.getDatas().get(position).getCourseNum()*headAdapter.getDatas().get(position).getUnitTimes()+headAdapter.getDatas().get(position).getExtraTimes();
                // The selection fields change before the request is sent and without a loading
                // indicator, so the old plan rows stay visible until the tag-2 reply replaces
                // them.
                indentId=headAdapter.getDatas().get(position).getIndentId();
                indentStatus=headAdapter.getDatas().get(position).getIndentState();
                model.getJiaoXueJiHua(2,headAdapter.getDatas().get(position).getIndentId());
                return position;
            }

            @Nullable
            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                return super.findSnapView(layoutManager);
            }
        }.attachToRecyclerView(recycler_head);

    }

    @Override
    public void initData() {
        super.initData();
        // The indicator started here is stopped either by the tag-1 reply or by backFail.
        startLoading(false,false);
        // With indentId still null or empty, the tag-1 reply takes its branch that selects the
        // first order.
        model.getJiaoXueJiHua(1,indentId);
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
        headAdapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<JiaoXueJiHuaListEntity.DataBean.IndentListBean>() {
            @Override
            public void setItemData(BaseViewHolder baseViewHolder, JiaoXueJiHuaListEntity.DataBean.IndentListBean bean) {
                // Empty order numbers and course names are shown blank instead of as a bare prefix
                // or as null.
                baseViewHolder.setText(R.id.item_num, TextUtils.isEmpty(bean.getIndentNum()) ? "" : "NO." + bean.getIndentNum());
                baseViewHolder.setText(R.id.tv_item_name, TextUtils.isEmpty(bean.getCourseName()) ? "" : bean.getCourseName());
                baseViewHolder.setText(R.id.tv_class_count, "总课次：" + bean.getCourseNum() + "节课");
                // The hours line reads as lessons times hours per lesson, and the extra hours are
                // appended only when they are positive.
                if (bean.getExtraTimes() > 0) {
                    baseViewHolder.setText(R.id.tv_item_keshi, "总课时：" + bean.getCourseNum() + "*" + bean.getUnitTimes() + "小时" + bean.getExtraTimes()+"小时");
                } else {
                    baseViewHolder.setText(R.id.tv_item_keshi, "总课时：" + bean.getCourseNum() + "*" + bean.getUnitTimes() + "小时");
                }

            }
        });
        bottomAdapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<JiaoXueJiHuaListEntity.DataBean.ListMapBean>() {
            @Override
            public void setItemData(final BaseViewHolder holder, final JiaoXueJiHuaListEntity.DataBean.ListMapBean bean) {
                holder.setText(R.id.tv_item_name, TextUtils.isEmpty(bean.getList()) ? "" : bean.getList());
                holder.setText(R.id.tv_item_time, "时长：" + bean.getTimeNum() + "小时");
                // State 0 shows the delete and finish buttons; states 1 and 2 hide them and show a
                // status label instead.
                int status=bean.getState();
                TextView textView=holder.getView(R.id.tv_item_status);
                LinearLayout linearLayout=holder.getView(R.id.ll_buttom_parent);
                if(status==0){//未完成，显示操作按钮
                    textView.setVisibility(View.GONE);
                    linearLayout.setVisibility(View.VISIBLE);
                }else if(status==1){//等待确定
                    textView.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    textView.setText("等待确认");
                }else if(status==2){//点完成后对方点了确定
                    textView.setVisibility(View.VISIBLE);
                    linearLayout.setVisibility(View.GONE);
                    textView.setText("已完成");
                }
                holder.setOnClickListener(R.id.tv_delete_mulu, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is saved when the button is pressed, but the delete reply
                        // reloads the whole screen rather than removing this row.
                        currentPositon = holder.getLayoutPosition();
                        final QyDialog qyDialog = new QyDialog(NewAddJiaoXueJihuaActivity.this, R.layout.layout_dialog);
                        qyDialog.Show(Gravity.CENTER);
                        qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                        qyDialog.setText(R.id.tv_dialog_context, "是否删除该目录");
                        qyDialog.setOnclickLinsener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.btn_cancel:
                                        qyDialog.CloseDialog();

                                        break;
                                    case R.id.btn_ok:
                                        qyDialog.CloseDialog();
                                        startLoading(false,false);
                                        // Deletion is sent as tag 3, and its reply reloads
                                        // everything through tag 1.
                                        model.deleteMulu(3,bean.getId());
                                        break;
                                }
                            }
                        }, R.id.btn_cancel, R.id.btn_ok);
                    }
                });
                holder.setOnClickListener(R.id.tv_wancheng, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishing is sent only while the selected order has state 3; the request
                        // asks for entry state 1, and the tag-4 reply then switches just this row
                        // to waiting for confirmation.
                        if(indentStatus==3){
                            currentPositon = holder.getLayoutPosition();
                            startLoading(false,false);
                            model.modifyJiHuaStatus(4,bean.getId(),"1");
                        }else{
                            ToastUtils.showToast("课程尚未开始,请先开课",Toast.LENGTH_LONG);
                        }

                    }
                });
                holder.setItemOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", bean.getId());
                        bundle.putInt("status",bean.getState());
                        // The edit screen receives the hours still free for the order as
                        // totalCourseNum, and this entry's own hours as TimeNum; it uses TimeNum
                        // as the cap when that value is positive.
                        bundle.putInt("totalCourseNum",curentCourseNum);
                        bundle.putInt("TimeNum",bean.getTimeNum());
                        bundle.putString("list",bean.getList());
                        bundle.putString("content",bean.getContent());
                        bundle.putString("indentId", indentId);
                        // Request code 182 is the value onActivityResult matches in order to
                        // reload.
                        mystartActivityForResult(NewEditJiaoXueJihuaActivity.class, bundle,   182);
                    }
                });

            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                // Adding needs free hours (needTimes above 0) and a selected order; the edit
                // screen then opens in add mode with status 0 and no entry id.
                if (curentCourseNum > 0) {
                    if (!TextUtils.isEmpty(indentId)) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("status", 0);
                        bundle.putInt("totalCourseNum", curentCourseNum);
                        bundle.putString("indentId", indentId);
                        mystartActivityForResult(NewEditJiaoXueJihuaActivity.class, bundle, 182);
                    } else {
                        ToastUtils.showToast("当前无订单",Toast.LENGTH_LONG);
                    }


                } else {
                    ToastUtils.showToast("没有剩余课时了，不能添加目录",Toast.LENGTH_LONG);
                }

                break;
        }
    }

    @Override
    public void backData(String value,int tag) {
        // Each tag matches the first argument of the model call that produced the reply; no other
        // code path tells the replies apart.
        switch (tag){
            case 1:
                Log.v("map","订单="+value);
                stopLoading();
                JiaoXueJiHuaListEntity jiaoXueJiHuaListEntity= GsonUtil.fromJson(value,JiaoXueJiHuaListEntity.class);
                // A resultState other than "1" shows the server message and leaves both lists
                // unchanged.
                if(jiaoXueJiHuaListEntity.getResultState().equals("1")){
                    // Without a preset indentId, this reply fills both lists itself and selects
                    // the first order, using the same hours formula as the snap callback.
                    if(TextUtils.isEmpty(indentId)){
                        if(jiaoXueJiHuaListEntity.getData().getIndentList()!=null){
                            headAdapter.setDatas(jiaoXueJiHuaListEntity.getData().getIndentList());
                            if(jiaoXueJiHuaListEntity.getData().getIndentList().size()>0){//默认选中第一个订单
                                totalCourseNum=jiaoXueJiHuaListEntity.getData().getIndentList().get(0).getCourseNum()*jiaoXueJiHuaListEntity.getData().getIndentList().get(0).getUnitTimes()+jiaoXueJiHuaListEntity.getData().getIndentList().get(0).getExtraTimes();
                                indentId=jiaoXueJiHuaListEntity.getData().getIndentList().get(0).getIndentId();
                                indentStatus=jiaoXueJiHuaListEntity.getData().getIndentList().get(0).getIndentState();
                            }
                        }
                        // The plan rows and needTimes change only when listMap is present; a null
                        // listMap keeps the rows from before.
                        if(jiaoXueJiHuaListEntity.getData().getListMap()!=null){
                            bottomAdapter.setDatas(jiaoXueJiHuaListEntity.getData().getListMap());
                            curentCourseNum=jiaoXueJiHuaListEntity.getData().getNeedTimes();
                        }
                    }else{
                        // With a known indentId, the orders are rebuilt so that the matching one
                        // comes first and the others keep their relative order; every match is
                        // inserted at the front, so with several matches the last one ends up
                        // first.
                        List<JiaoXueJiHuaListEntity.DataBean.IndentListBean> list=new ArrayList<JiaoXueJiHuaListEntity.DataBean.IndentListBean>();
                        boolean hasData=false;//默认该订单没数据
                        if(jiaoXueJiHuaListEntity.getData().getIndentList()!=null&&jiaoXueJiHuaListEntity.getData().getIndentList().size()>0){
                            for (int i=0;i<jiaoXueJiHuaListEntity.getData().getIndentList().size();i++){
                                if(jiaoXueJiHuaListEntity.getData().getIndentList().get(i).getIndentId().equals(indentId)){//该订单是之前点中的订单
                                    indentStatus=jiaoXueJiHuaListEntity.getData().getIndentList().get(i).getIndentState();
                                    totalCourseNum=jiaoXueJiHuaListEntity.getData().getIndentList().get(i).getCourseNum()*jiaoXueJiHuaListEntity.getData().getIndentList().get(i).getUnitTimes()+jiaoXueJiHuaListEntity.getData().getIndentList().get(i).getExtraTimes();
                                    list.add(0,jiaoXueJiHuaListEntity.getData().getIndentList().get(i));//订单中有当前订单
                                    hasData=true;
                                }else{
                                    list.add(jiaoXueJiHuaListEntity.getData().getIndentList().get(i));
                                }

                            }
                        }

                        // If the selected order is not among those returned, an entry is built
                        // from the top-level fields of the reply and placed first, so the strip
                        // still shows the selected order.
                        if(!hasData){//还没有订单，自己组装一个放到第一个位置
                            JiaoXueJiHuaListEntity.DataBean.IndentListBean bean=new JiaoXueJiHuaListEntity.DataBean.IndentListBean();
                            bean.setCourseName(jiaoXueJiHuaListEntity.getData().getCourseName());
                            bean.setCourseNum(jiaoXueJiHuaListEntity.getData().getCourseNum());
                            bean.setExtraTimes(jiaoXueJiHuaListEntity.getData().getExtraTimes());
                            bean.setIndentId(jiaoXueJiHuaListEntity.getData().getIndentId());
                            bean.setIndentNum(jiaoXueJiHuaListEntity.getData().getIndentNum());
                            bean.setUnitTimes(jiaoXueJiHuaListEntity.getData().getUnitTimes());
                            indentStatus=jiaoXueJiHuaListEntity.getData().getIndentState();
                            list.add(0,bean);
                        }
                        headAdapter.setDatas(list);
                        // In this branch the plan of the selected order comes from a separate
                        // tag-2 request rather than from this reply.
                        model.getJiaoXueJiHua(2,indentId);
                    }
                }else{
                    ToastUtils.showToast(jiaoXueJiHuaListEntity.getMsg(),Toast.LENGTH_LONG);
                }


                break;
            // Tag 2 replaces only the plan rows and needTimes; it stops no loading indicator,
            // because the snap callback starts none and the tag-1 path has already stopped its
            // own.
            case 2://选择订单

                JiaoXueJiHuaListEntity jiaoXueJiHuaListEntity1= GsonUtil.fromJson(value,JiaoXueJiHuaListEntity.class);
                if(jiaoXueJiHuaListEntity1.getResultState().equals("1")){
                    if(jiaoXueJiHuaListEntity1.getData().getListMap()!=null){
                        bottomAdapter.setDatas(jiaoXueJiHuaListEntity1.getData().getListMap());
                        curentCourseNum=jiaoXueJiHuaListEntity1.getData().getNeedTimes();
                    }
                }else{
                    ToastUtils.showToast(jiaoXueJiHuaListEntity1.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 3:
                stopLoading();
                UploadEntity uploadEntity=GsonUtil.fromJson(value,UploadEntity.class);
                if(uploadEntity.getResultState().equals("1")){
                    // A successful delete reloads with the current indentId, so the tag-1 reply
                    // takes its reordering branch and keeps the selected order first.
                    model.getJiaoXueJiHua(1,indentId);
                }else{
                    ToastUtils.showToast(uploadEntity.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 4:
                stopLoading();
                UploadEntity uploadEntity1=GsonUtil.fromJson(value,UploadEntity.class);
                if(uploadEntity1.getResultState().equals("1")){
                    // Only the row at the saved position is set to state 1 and redrawn; no reload
                    // is made.
                    bottomAdapter.getDatas().get(currentPositon).setState(1);//等待确定

                    bottomAdapter.notifyItemChanged(currentPositon);
                }else{
                    ToastUtils.showToast(uploadEntity1.getMsg(),Toast.LENGTH_LONG);
                }
                break;
        }
    }


    @Override
    public void backFail(IOException e,int tag) {
       // A failure only hides the loading indicator; no message is shown and both lists keep their
       // rows.
       stopLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 182:
                // Any return from the edit screen reloads the screen, whatever the result code,
                // including a plain back press.
                if (requestCode == 182)
                    model.getJiaoXueJiHua(1,indentId);
                break;
        }
    }
}
