/*
 * Lists the "squad" courses for the current user in a paged, pull-to-refresh list, and lets each
 * row be deleted, edited, or switched between shown and hidden. Every network call goes through
 * KeChengGuanLiModel with a request code, and each answer comes back to backData or backFail,
 * which switch on that code. Code 1 loads the first page, 6 appends the next page, 2 deletes, 3
 * hides and 4 shows a course. Row actions save the row's position in currentPosition before
 * calling the model, and backData reads it back to update that same row. Returning from either
 * editor screen reloads page one.
 */
package com.quadevan.teacher.layout.my;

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
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.KeChengListEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.KeChengGuanLiModel;

import java.io.IOException;
import java.util.ArrayList;

/**
 *  私教课程管理
 */

public class SiJiaoKeChengActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String>
{

    private SmartRefreshLayout refresh;
    private BaseTitleBar title_bar;
    private MyRecyclerView recycler;
    private BaseRecyclerViewAdapter<KeChengListEntity.DataBean.ListMapBean> adapter;
    /**
     * The 1-based page number of the last page requested; it is reset to 1 whenever page one is
     * reloaded.
     */
    private int indexPage = 1;
    /**
     * The total page count from the last non-empty page-one response; load-more stops asking once
     * indexPage passes it.
     */
    private int pageCount;

    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;

    private RelativeLayout empty_parent;
    private TextView empty_load;
    private KeChengGuanLiModel model;
    /**
     * The adapter position of the row whose delete or show/hide request is in flight; a click
     * handler sets it and backData reads it back for codes 2, 3 and 4.
     */
    private int  currentPosition;
    /**
     * subject and subjectId come from the launching intent and are forwarded only to the teacher
     * editor; userType, read through SharedUtils with an empty-string default, picks which editor
     * opens.
     */
    private String subject,subjectId,userType;

    @Override public int findViewByLayout()
    {
        return R.layout.activity_si_jiao_ke_cheng;
    }

    @Override public void initView()
    {
        super.initView();
        refresh = findViewById(R.id.refresh);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        empty_parent = findViewById(R.id.empty_parent);
        empty_load = findViewById(R.id.empty_load);
        subject =getIntent().getStringExtra("subject");
        subjectId =getIntent().getStringExtra("subjectId");
        userType= (String) SharedUtils.getParam("userType","");
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("班级课程");
        title_bar.setRightTxt("添加");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title, true);
        recycler = findViewById(R.id.recycler);
        // The adapter starts with an empty list; rows only arrive through backData.
        adapter = new BaseRecyclerViewAdapter<>(this, R.layout.sijiaokecheng_recycler_item, new ArrayList<KeChengListEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        setRecyclerView();
        // The model holds this activity, but it is the setBackDataLisener call in addListener that
        // routes answers to backData.
        model = new KeChengGuanLiModel(this);
    }

    private void setRecyclerView()
    {
        // Binds each row and wires its delete, edit and status buttons; each handler captures the
        // bean and holder it was bound with.
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<KeChengListEntity.DataBean.ListMapBean>()
        {
            @Override public void setItemData(final BaseViewHolder holder, final KeChengListEntity.DataBean.ListMapBean bean)
            {
                // Maps the three known teachType values to display labels.
                String teachTypeName=null;
                if (bean.getTeachType().equals("goSchool")){
                    teachTypeName="学生上门";
                }
                else if (bean.getTeachType().equals("goHome")){
                    teachTypeName="教师上门";
                }
                else if (bean.getTeachType().equals("network")){
                    teachTypeName="网络课程";
                }
                // The status button names the action a click would take: a shown course (isSee
                // "1") reads 下架, and anything else reads 上架.
                if (bean.getIsSee().equals("1"))
                holder.setText(R.id.status, "下架");
                else
                holder.setText(R.id.status, "上架");
                if (bean.getType().equals("online"))
                {
                }
                else if (bean.getType().equals("private"))
                {
                }
                else if (bean.getType().equals("squad"))
                {
                }
                String nianjihou ="";
                // The second grade is only added when the first is present. "G1" with "G2" gives
                // "G1 G2", "G1" alone gives "G1 ", and an empty first grade gives "" whatever the
                // second holds.
                nianjihou=  TextUtils.isEmpty(bean.getGradeNameOne())?"":bean.getGradeNameOne()+" "+(TextUtils.isEmpty(bean.getGradeNameTwo())?"":bean.getGradeNameTwo());

                String linname="";
                linname=TextUtils.isEmpty(bean.getSubjectName())?"":bean.getSubjectName();


                holder.setText(R.id.title,bean.getCouName());
                // The price is shown as plain text, with no formatting.
                holder.setText(R.id.count_time,""+bean.getPrice());
                holder.setText(R.id.nianji,nianjihou+" "+linname);

                holder.setText(R.id.fangshi, "授课方式："+teachTypeName);
                holder.setOnClickListener(R.id.del_button, new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        // The swipe menu is closed on either choice, so the row does not stay slid
                        // open behind the dialog.
                        final SwipeMenuLayout swipe = holder.getView(R.id.swipe);
                        final QyDialog qyDialog = new QyDialog(SiJiaoKeChengActivity.this, R.layout.layout_dialog);
                        qyDialog.Show(Gravity.CENTER);
                        qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                        qyDialog.setText(R.id.tv_dialog_context,"是否删除该课程");
                        qyDialog.setOnclickLinsener(new View.OnClickListener()
                        {
                            @Override public void onClick(View v)
                            {
                                int id = v.getId();
                                if (id == R.id.btn_cancel)
                                {
                                    swipe.smoothClose();
                                    qyDialog.CloseDialog();
                                }
                                else if (id == R.id.btn_ok)
                                {
                                    qyDialog.CloseDialog();
                                    swipe.smoothClose();
                                    // The position is read when the delete is confirmed, not when
                                    // the row was bound, so it reflects any earlier removals. It
                                    // must be set before the request, because backData uses it
                                    // when code 2 returns.
                                    currentPosition = holder.getLayoutPosition();
                                    startLoading(false, false);
                                    model.DeleteKeCheng(2,bean.getCourseId());
                                }
                            }
                        }, R.id.btn_cancel, R.id.btn_ok);


                    }
                });
                holder.setOnClickListener(R.id.button_edit, new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        final SwipeMenuLayout swipe = holder.getView(R.id.swipe);
                        Bundle bundle =new Bundle();
                        bundle.putString("id",bean.getCourseId());
                        // teacher opens the teacher editor with the subject extras, and school
                        // opens the school editor with only the course id. Any other userType does
                        // nothing and leaves the swipe menu open.
                        if (userType.equals("teacher")){
                            bundle.putString("subject",subject);
                            bundle.putString("subjectId",subjectId);
                            swipe.smoothClose();
                            // Both editors are started with request code 111; onActivityResult
                            // reloads page one regardless of the code.
                            mystartActivityForResult(EditJiaoShiBanJiKeChengActivity.class,bundle,111);
                        }
                        else if (userType.equals("school")){
                            swipe.smoothClose();
                            mystartActivityForResult(EditJiGouBanJiKeChengActivity.class,bundle,111);
                        }


                    }
                });
                holder.setOnClickListener(R.id.status, new View.OnClickListener()
                {
                    @Override public void onClick(View v)
                    {
                        // A shown course is hidden with value "0" under code 3, and any other
                        // course is shown with "1" under code 4. On success, backData flips isSee
                        // locally, so the label updates without a reload.
                        if (bean.getIsSee().equals("1")){
                            startLoading(false, false);
                            currentPosition = holder.getLayoutPosition();
                            model.ModifySeeStatus(3,bean.getCourseId(),"0");
                        }
                        else {
                            startLoading(false, false);
                            currentPosition = holder.getLayoutPosition();
                            model.ModifySeeStatus(4,bean.getCourseId(),"1");
                        }
                    }
                });
            }
        });
    }

    @Override public void initData()
    {
        super.initData();
        // The first load asks for page one under code 1, which replaces all rows.
        startLoading(false,true);
        model.RequestKeChengList(1,"squad",1);
    }

    @Override public void addListener()
    {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        empty_load.setOnClickListener(this);
        empty_parent.setOnClickListener(this);
        model.setBackDataLisener(this);
        refresh.setOnRefreshListener(new OnRefreshListener()
        {
            @Override public void onRefresh(RefreshLayout refreshlayout)
            {
                // Pull-to-refresh goes back to page one, and code 1 replaces the rows.
                indexPage = 1;
                model.RequestKeChengList(1,"squad",1);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override public void onLoadMore(RefreshLayout refreshlayout)
            {
                // The page is advanced before the check. With pageCount 3, a pull on page 3 moves
                // indexPage to 4, finishes at once and sends nothing; indexPage stays past
                // pageCount until a page-one reload resets it.
                indexPage = indexPage + 1;
                if (indexPage > pageCount)
                {
                    refresh.finishLoadMore(true);
                    return;
                }

                // Further pages use code 6, so backData appends them instead of replacing the
                // list.
                model.RequestKeChengList(6,"squad",indexPage);
            }
        });
    }

    @Override public void onClick(View v)
    {
        int i = v.getId();
        if (i == R.id.btn_title_left)
        {
            finish();

        }
        else if (i == R.id.btn_title_right2)
        {
            // Adding follows the same userType split as editing, but passes no course id; the
            // school editor is started with request code 11.
            if (userType.equals("teacher")){
                Bundle bundle = new Bundle();
                bundle.putString("subject",subject);
                bundle.putString("subjectId",subjectId);
                mystartActivityForResult(EditJiaoShiBanJiKeChengActivity.class,bundle,111);
            }
            else if (userType.equals("school")){
                mystartActivityForResult(EditJiGouBanJiKeChengActivity.class,11);
            }


        }
        else if (i == R.id.empty_load)
        {
            // Both retry buttons reset paging and reload page one behind the loading view.
            indexPage = 1;
            startLoading(false,true);
            model.RequestKeChengList(1,"squad",1);

        }
        else if (i == R.id.disconnection_refresh)
        {
            indexPage = 1;
            startLoading(false,true);
            model.RequestKeChengList(1,"squad",1);

        }
    }

    @Override public void backData(String jsonObject, int requestCode)
    {
        // Any answer means the request reached the server, so the offline view is hidden first,
        // whatever the code.
        disconnection_parent.setVisibility(View.GONE);
        switch (requestCode)
        {
            case 1:
                refresh.finishRefresh(true);
                stopLoading();
                KeChengListEntity keChengListEntity= GsonUtil.fromJson(jsonObject,KeChengListEntity.class);
                // resultState "1" means success; anything else shows the server's msg and leaves
                // the list as it was.
                if (keChengListEntity.getResultState().equals("1"))
                {
                    // With an empty or null list, the old rows are dropped, the empty view shows
                    // and load-more is disabled.
                    if (keChengListEntity.getData().getListMap() != null &&  keChengListEntity.getData().getListMap().size() >0)
                    {
                        // pageCount is only refreshed on a non-empty first page.
                        pageCount = keChengListEntity.getData().getTotalPage();
                        adapter.setDatas( keChengListEntity.getData().getListMap());
                        empty_parent.setVisibility(View.GONE);
                        refresh.setEnableLoadMore(true);

                    }
                    else
                    {
                        adapter.setDatas(new ArrayList<KeChengListEntity.DataBean.ListMapBean>());
                        empty_parent.setVisibility(View.VISIBLE);
                        refresh.setEnableLoadMore(false);
                    }
                }
                else
                {
                    ToastUtils.showToast(keChengListEntity.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 6:
                // Appends whatever list came back; the empty view and pageCount are left
                // unchanged.
                refresh.finishLoadMore(true);
                stopLoading();
                KeChengListEntity keChengListEntity1= GsonUtil.fromJson(jsonObject,KeChengListEntity.class);
                if (keChengListEntity1.getResultState().equals("1"))
                {
                   adapter.addData(keChengListEntity1.getData().getListMap());
                }
                else
                {
                    ToastUtils.showToast(keChengListEntity1.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 2:
                stopLoading();
                PublicEntity deletekecheng=GsonUtil.fromJson(jsonObject,PublicEntity.class);
                if(deletekecheng.getResultState().equals("1")){
                    // Removes the row by the position saved when the delete was confirmed.
                    adapter.Remove(currentPosition);
                }else{
                    ToastUtils.showToast(deletekecheng.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 3:
                stopLoading();
                PublicEntity  entity=GsonUtil.fromJson(jsonObject,PublicEntity.class);
                if(entity.getResultState().equals("1")){
                    ToastUtils.showToast("下架成功",Toast.LENGTH_LONG);
                    // Updates the cached bean in place and rebinds just that row, so its label
                    // turns to 上架.
                    adapter.getDatas().get(currentPosition).setIsSee("0");
                    adapter.notifyItemChanged(currentPosition);
                }else{
                    ToastUtils.showToast(entity.getMsg(),Toast.LENGTH_LONG);
                }
                break;


            case 4:
                stopLoading();

                PublicEntity  entity1=GsonUtil.fromJson(jsonObject,PublicEntity.class);
                if(entity1.getResultState().equals("1")){
                    ToastUtils.showToast("上架成功",Toast.LENGTH_LONG);
                    // Same as the hide case with the opposite value, so the label turns to 下架.
                    adapter.getDatas().get(currentPosition).setIsSee("1");
                    adapter.notifyItemChanged(currentPosition);
                }else{
                    ToastUtils.showToast(entity1.getMsg(),Toast.LENGTH_LONG);
                }
                break;

        }
    }

    @Override public void backFail(IOException e, int requestCode)
    {
        // A failure on any code ends both the refresh and load-more animations, so whichever one
        // was running stops. It then swaps the empty view for the offline view and turns off
        // load-more until a page-one reload succeeds.
        stopLoading();
        refresh.finishLoadMore(true);
        refresh.finishRefresh(true);
        disconnection_parent.setVisibility(View.VISIBLE);
        empty_parent.setVisibility(View.GONE);
        refresh.setEnableLoadMore(false);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);


        // Reloads page one after any return from a started activity, whatever the request or
        // result code.
        indexPage = 1;
        model.RequestKeChengList(1,"squad",1);

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger down, hides the soft keyboard when an EditText has focus and the touch lands
        // outside it, then dispatches the event as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // Falls back to the activity's own onTouchEvent when no view in the window consumed the
        // event.
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only for a focused EditText touched outside its box; a null view or any
        // other view type gives false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are exclusive. An EditText at left 100, top 200, 300 wide and 50 high
            // spans x 100 to 400 and y 200 to 250. A touch at (150, 220) keeps the keyboard, while
            // (50, 220), or exactly (100, 220), hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
