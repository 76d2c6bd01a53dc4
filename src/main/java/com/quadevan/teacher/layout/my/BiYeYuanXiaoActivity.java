/*
 * Lets a teacher view and edit one graduation school record: school name, start and end dates, an
 * education level and, for levels other than 小学, 初中 and 高中, a profession. initData sends request
 * type 1 through BiYeYuanXiaoModel, whose reply reaches backData, which fills the rows through
 * setViewData and sets isLoad. Row clicks open UpdateUserInfoActivity for the text fields, with
 * results arriving in onActivityResult, date pickers for the two dates, and an options picker for
 * the level. Saving validates the rows in getInputValue and sends request type 2, and a successful
 * reply closes the screen; failures reported to backFail show the disconnection overlay.
 */
package com.quadevan.teacher.layout.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.data.PopDateTimeHelper;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.StringUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.BiYeYuanXiaoEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.BiYeYuanXiaoModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

// 毕业院校
public class BiYeYuanXiaoActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private BaseTitleBar title_bar;
    /**
     * Divider that is shown and hidden together with the zhuanye row, so the two always change in
     * step.
     */
    private View line_tag;

    /**
     * Overlay made visible by backFail and hidden at the start of each backData call; its refresh
     * label and click action both depend on isLoad.
     */
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;

    /**
     * Each clickable row is paired with the text view that displays its value; these text views
     * are the only place the form values are kept, and getInputValue reads them back when saving.
     */
    private RelativeLayout xuexiao_mingcheng;
    private TextView tv_xuexiaomingcheng;

    private RelativeLayout startTime;
    private TextView tv_startTime;

    private RelativeLayout endTime;
    private TextView tv_endTime;

    private TextView tv_xueli;
    private RelativeLayout xueli;

    private LinearLayout root_view;

    private RelativeLayout zhuanye;
    private TextView tv_zhuangye;

    /**
     * Runs the network requests; replies come back to this activity through backData and backFail,
     * tagged with the request type passed in (1 for the load, 2 for the save).
     */
    private BiYeYuanXiaoModel model;

    /**
     * Becomes true only when a load reply carries a teacherSchool record; it decides whether a
     * refresh click saves or reloads, and which label backFail shows.
     */
    private boolean isLoad=false;

    private PopDateTimeHelper startTimeHelper;
    private PopDateTimeHelper endTimeHelper;


    @Override
    public void initView() {
        super.initView();
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("毕业院校");
        title_bar.setRightTxt("保存");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        line_tag = findViewById(R.id.line_tag);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title, true);

        disconnection_parent=findViewById(R.id.disconnection_parent);
        disconnection_refresh=findViewById(R.id.disconnection_refresh);

        xuexiao_mingcheng = findViewById(R.id.xuexiao_mingcheng);
        tv_xuexiaomingcheng = findViewById(R.id.tv_xuexiaomingcheng);

        startTime = findViewById(R.id.startTime);
        tv_startTime = findViewById(R.id.tv_startTime);

        endTime = findViewById(R.id.endTime);
        tv_endTime = findViewById(R.id.tv_endTime);

        tv_xueli = findViewById(R.id.tv_xueli);
        xueli = findViewById(R.id.xueli);

        root_view = findViewById(R.id.root_view);

        zhuanye = findViewById(R.id.zhuanye);
        tv_zhuangye = findViewById(R.id.tv_zhuangye);

        // addListener calls setBackDataLisener on this model, so it depends on initView having run
        // first.
        model = new BiYeYuanXiaoModel(this);

        startTimeHelper = new PopDateTimeHelper(this);
        startTimeHelper.setCurrentTimeViewVisible(false);

        endTimeHelper = new PopDateTimeHelper(this);
        endTimeHelper.setCurrentTimeViewVisible(true);

    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
        xuexiao_mingcheng.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        xueli.setOnClickListener(this);
        zhuanye.setOnClickListener(this);
        model.setBackDataLisener(this);
        disconnection_refresh.setOnClickListener(this);
        // onClick has no case for the overlay's own id, so a tap on the overlay passes through the
        // switch without doing anything.
        disconnection_parent.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The loading indicator is dismissed by stopLoading in backData or backFail, whichever
        // receives the reply.
        startLoading(false, true);
        model.RequsetNetWork(1);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_bi_ye_yuan_xiao;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xuexiao_mingcheng:
                String schoolName=tv_xuexiaomingcheng.getText().toString().trim();
                Bundle bundle=new Bundle();
                // pageType 3 with request code 103 opens the school name editor, seeded with the
                // current text or "--" when it is empty; the result is applied in onActivityResult
                // only when the result code is also 103.
                bundle.putInt("pageType", 3);
                bundle.putString("value", TextUtils.isEmpty(schoolName)?"--":schoolName);
                mystartActivityForResult(UpdateUserInfoActivity.class,bundle,103);
                break;
            case R.id.startTime:
                initStartTime();
                break;
            case R.id.endTime:
                initEndTime();
                break;
            case R.id.xueli:
                SelectXueLi();
                break;
            case R.id.zhuanye:
                String zhuanyeName=tv_zhuangye.getText().toString().trim();
                Bundle bundle1=new Bundle();
                // pageType 12 with request code 112 opens the same editor for the profession,
                // following the same "--" and matching result code rule as the school name.
                bundle1.putInt("pageType", 12);
                bundle1.putString("value", TextUtils.isEmpty(zhuanyeName)?"--":zhuanyeName);
                mystartActivityForResult(UpdateUserInfoActivity.class,bundle1,112);
                break;
            case R.id.disconnection_refresh:
                // Once a load has succeeded, a retry repeats the save using the current form
                // values; until then, it repeats the initial load.
                if(isLoad){
                    getInputValue();
                }else{
                    startLoading(false,true);
                    model.RequsetNetWork(1);
                }
                break;
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                getInputValue();
                break;
        }
    }

    //获得用户输入的值
    private void getInputValue(){
        /*
        schoolName	学校名称
        education	学历
        profession	专业（小学、初中、高中时候不需要上传）
        startTime	开始时间（yyyy-MM-dd）
        endTime	结束时间（yyyy-MM-dd）
         */
        String schoolName=tv_xuexiaomingcheng.getText().toString().trim();
        String startTime=tv_startTime.getText().toString().trim();
        String endTime=tv_endTime.getText().toString().trim();
        String education=tv_xueli.getText().toString().trim();
        String profession=tv_zhuangye.getText().toString().trim();
        // Keys follow the field list above; profession is added only for levels that need it,
        // further down.
        HashMap<String, String> param=new HashMap<String, String>();

        // The checks run in form order and stop at the first empty field, so each save attempt
        // shows at most one toast.
        if(TextUtils.isEmpty(schoolName)){
            ToastUtils.showToast("学校名称不能为空",Toast.LENGTH_LONG);
            return;
        }
        if(TextUtils.isEmpty(startTime)){
            ToastUtils.showToast("开始时间不能为空",Toast.LENGTH_LONG);
            return;
        }

        if(TextUtils.isEmpty(endTime)){
            ToastUtils.showToast("结束时间不能为空",Toast.LENGTH_LONG);
            return;
        }

        if(TextUtils.isEmpty(education)){
            ToastUtils.showToast("学历不能为空",Toast.LENGTH_LONG);
            return;
        }
        // Both dates are parsed as yyyy-MM-dd and compared as Long values. An end of "至今" skips
        // the comparison. Because the test is <=, equal dates are also rejected: a start of
        // 2015-09-01 with an end of 2015-09-01 fails, while an end of 2015-09-02 passes.
        Long startMillis= StringUtils.getFormateData("yyyy-MM-dd",startTime);
        if(!endTime.equals("至今") && StringUtils.getFormateData("yyyy-MM-dd",endTime)<=startMillis){
            ToastUtils.showToast("结束时间不能小于开始时间",Toast.LENGTH_LONG);
            return;
        }

        // For 小学, 初中 and 高中 the profession is neither required nor sent. For any other level,
        // including level text loaded from the server, an empty profession blocks the save.
        if(!education.equals("小学") && !education.equals("初中") && !education.equals("高中")){
            if(TextUtils.isEmpty(profession)){
                ToastUtils.showToast("专业不能为空",Toast.LENGTH_LONG);
                return;
            }
            param.put("profession",profession);
        }

        param.put("startTime",startTime);
        param.put("endTime",endTime);
        param.put("schoolName",schoolName);
        param.put("education",education);

        startLoading(false,false);
        // Request type 2 sends the reply to the save branch of backData.
        model.UploadSchoolInfo(2,param);
    }

    @Override
    public void backData(String data, int requsetType) {
        // The overlay is hidden on every reply, whichever request it answers.
        disconnection_parent.setVisibility(View.GONE);
        switch (requsetType) {
            case 1:
                stopLoading();
                BiYeYuanXiaoEntity entity = GsonUtil.fromJson(data, BiYeYuanXiaoEntity.class);
                // The result state is checked first, since an error reply may carry no data. A
                // missing teacherSchool leaves isLoad false, so a later refresh click reloads
                // rather than saves.
                if (!entity.getResultState().equals("1")) {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }else if(entity.getData().getTeacherSchool()!=null){//加载成功
                    isLoad=true;
                    setViewData(entity.getData().getTeacherSchool());
                }else{
                    isLoad=false;
                }
                break;
            case 2:
                stopLoading();
                PublicEntity entity1 = GsonUtil.fromJson(data, PublicEntity.class);
                // A result state of "1" means success; the screen then closes. Otherwise the
                // server's message is shown and the form stays open for another attempt.
                if(entity1.getResultState().equals("1")){
                    ToastUtils.showToast("保存成功",Toast.LENGTH_LONG);
                    finish();
                }else{
                    ToastUtils.showToast(entity1.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }


    //选择学历
    private  void SelectXueLi(){
        // The position of each entry in this list is the options1 index that onOptionsSelect
        // receives, so the order here must match the lookups below.
        final List<String> list = new ArrayList<>();
        list.add("大专");
        list.add("本科");
        list.add("硕士");
        list.add("博士");
        list.add("博士及以上");
        // Preselects the row that matches the current text. For example, 硕士 gives 2, while empty
        // or unlisted text leaves 0, the first entry.
        int indexPosition=0;
        String value=tv_xueli.getText().toString();
        if(!TextUtils.isEmpty(value)){
            if(value.equals("大专")){indexPosition=0;}
            else if(value.equals("本科")){indexPosition=1;}
            else if(value.equals("硕士")){indexPosition=2;}
            else if(value.equals("博士")){indexPosition=3;}
            else if(value.equals("博士及以上")){indexPosition=4;}
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = list.get(options1);
                tv_xueli.setText(tx);
                // A school level hides the profession row and clears its text, so a stale value is
                // neither shown nor saved; any other choice reveals the row and keeps whatever
                // text it already has.
                if(tx.equals("小学")||tx.equals("初中")||tx.equals("高中")){
                    zhuanye.setVisibility(View.GONE);
                    line_tag.setVisibility(View.GONE);
                    tv_zhuangye.setText("");
                }else{
                    zhuanye.setVisibility(View.VISIBLE);
                    line_tag.setVisibility(View.VISIBLE);
                }

            }
        }).setSelectOptions(indexPosition).setDividerColor(Color.GRAY).setTextColorCenter(Color.BLACK).setContentTextSize(18).build();
        // The same list feeds both the picker and the callback, so the selected index maps
        // straight back to its label.
        pvOptions.setPicker(list);//添加数据
        pvOptions.show();

    }

    /**
     * Receives failures for both request types; the label it sets matches what the refresh click
     * will then do, either retry the save or reload.
     */
    @Override
    public void backFail(IOException e, int requsetType) {
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        if(isLoad){
            disconnection_refresh.setText("重试");
        }else{
            disconnection_refresh.setText("刷新");
        }
    }


    //设置界面数据
    private void setViewData(BiYeYuanXiaoEntity.DataBean.TeacherSchoolBean bean){
        // Each row is filled through StringUtils.getString from the record returned by the server.
        tv_xuexiaomingcheng.setText(StringUtils.getString(bean.getSchoolName()));
        tv_startTime.setText(StringUtils.getString(bean.getStartTime()));
        tv_endTime.setText(StringUtils.getString(bean.getEndTime()));
        tv_xueli.setText(StringUtils.getString(bean.getEducation()));
        // The three school levels hide the profession row and leave its text untouched. Any other
        // non-empty level shows the row and fills in the profession. An empty level shows the row
        // without setting its text, so the user can still enter a profession.
        if(!TextUtils.isEmpty(bean.getEducation())){
            if(bean.getEducation().equals("小学")){
                zhuanye.setVisibility(View.GONE);
                line_tag.setVisibility(View.GONE);
            }else if(bean.getEducation().equals("初中")){
                zhuanye.setVisibility(View.GONE);
                line_tag.setVisibility(View.GONE);
            }else if(bean.getEducation().equals("高中")){
                zhuanye.setVisibility(View.GONE);
                line_tag.setVisibility(View.GONE);
            }else{
                zhuanye.setVisibility(View.VISIBLE);
                line_tag.setVisibility(View.VISIBLE);
                tv_zhuangye.setText(StringUtils.getString(bean.getProfession()));
            }
        }else{
            zhuanye.setVisibility(View.VISIBLE);
            line_tag.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A return without an Intent leaves the form unchanged.
        if(data==null){
            return;
        }



        // Each editor's result is used only when its result code equals the request code it was
        // opened with; any other combination is ignored.
        if(requestCode==103 && resultCode==103){
            tv_xuexiaomingcheng.setText(data.getStringExtra("value"));
        }else if(requestCode==112 && resultCode==112){
            tv_zhuangye.setText(data.getStringExtra("value"));
        }
    }

    /**
     * Formats the date in the default locale and time zone using the same yyyy-MM-dd pattern that
     * getInputValue parses when saving.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }
    //截止时间
    private void initEndTime(){
        // Builds a bottom-sheet date picker bounded to today, opens it on the date already shown,
        // and writes the chosen date back to tv_endTime.
        Calendar nowCalendar = Calendar.getInstance();//当前时间
        Calendar selectedDate = Calendar.getInstance();
        String selectTime=tv_endTime.getText().toString().trim();
        // Reopens the picker on the date already shown. For example, "2016-07-01" splits into
        // 2016, 7 and 1, and the month is set as 6 because Calendar months count from 0. Text
        // without a dash, such as "至今", leaves the picker on today.
        if(!TextUtils.isEmpty(selectTime) && selectTime.indexOf("-")>=0){
            String[] times=selectTime.split("-");
            int year=Integer.parseInt(times[0]);
            int month=Integer.parseInt(times[1]);
            int day=Integer.parseInt(times[2]);
            selectedDate.set(Calendar.YEAR,year);
            selectedDate.set(Calendar.MONTH,month-1);
            selectedDate.set(Calendar.DATE,day);
        }
        Calendar startDate = Calendar.getInstance();
        startDate.set(1945,1,1);
        Calendar endDate = Calendar.getInstance();
        // Using today as the upper bound of the range keeps the picker from offering any future
        // date.
        endDate.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DATE)); //为了简便，直接用的当前时间
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen date replaces the current text, including "至今" if that is what was
                // shown.
                tv_endTime.setText(getTime(date));
            }
        })
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间*/
                .setRangDate(startDate,endDate)//起始终止年月日设定
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                })
                .setType(new boolean[]{true, true,true, false, false, false})// 只显示年月日
                .isDialog(true)//默认设置false ，内部实现将DecorView 作为它的父控件
                .build();

        // With isDialog(true) the picker is hosted in a Dialog. Its container is stretched to full
        // width and anchored to the bottom, and the window slides in from the bottom edge.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);// 修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);// 改成Bottom,底部显示
            }
        }
        mDialog.show();
    }
    //开始时间
    private void initStartTime(){
        // Follows the same steps as initEndTime but reads and writes tv_startTime; the two methods
        // are separate copies, so a change to the range or dialog layout in one does not carry
        // over to the other.
        Calendar nowCalendar = Calendar.getInstance();//当前时间
        Calendar selectedDate = Calendar.getInstance();
        String selectTime=tv_startTime.getText().toString().trim();
        // Empty or dash-free text leaves the picker on today; otherwise the yyyy-MM-dd text is
        // split exactly as for the end date.
        if(!TextUtils.isEmpty(selectTime) && selectTime.indexOf("-")>=0){
            String[] times=selectTime.split("-");
            int year=Integer.parseInt(times[0]);
            int month=Integer.parseInt(times[1]);
            int day=Integer.parseInt(times[2]);
            selectedDate.set(Calendar.YEAR,year);
            selectedDate.set(Calendar.MONTH,month-1);
            selectedDate.set(Calendar.DATE,day);
        }
        Calendar startDate = Calendar.getInstance();
        startDate.set(1945,1,1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DATE)); //为了简便，直接用的当前时间
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The start date is not compared with the end date here; getInputValue makes that
                // comparison when saving.
                tv_startTime.setText(getTime(date));
            }
        })
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间*/
                .setRangDate(startDate,endDate)//起始终止年月日设定
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {

                    }
                })
                .setType(new boolean[]{true, true,true, false, false, false})// 只显示年月日
                .isDialog(true)//默认设置false ，内部实现将DecorView 作为它的父控件
                .build();

        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);// 修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);// 改成Bottom,底部显示
            }
        }
        mDialog.show();
    }



}
