/*
 * Lets the user create or edit one teaching-experience record. initView reads the name, a
 * "start-end" time string, the content, an id and an edit type from the launching Intent and
 * pre-fills the form. The two date fields are filled through bottom-anchored date pickers, and the
 * save button or the retry link runs getInputValue, which validates the form and sends it to
 * JiaoXueJinLiModel under request code 10. backData reads the reply as UploadEntity and closes the
 * screen when its result state is "1", while backFail shows the retry overlay. addListener uses
 * the views, model and helpers that initView assigns, so it must run after it.
 */
package com.quadevan.teacher.layout.my;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.data.PopDateTimeHelper;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.StringUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.layout.my.entity.UploadEntity;
import com.quadevan.teacher.layout.my.model.JiaoXueJinLiModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Receives model replies through backData and backFail, and receives its own clicks through
 * onClick.
 */
public class EtJiaoXueJinLiActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private BaseTitleBar title_bar;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    private JiaoXueJinLiModel model;
    private EditText name;
    private TextView text_count;
    /**
     * Start and end joined by "-", read from the Intent, for example "2018.09.01-至今".
     */
    private String time;
    private RelativeLayout startTime, endTime;
    private TextView tv_startTime, tv_endTime;
    private EditText tv_content;
    private PopDateTimeHelper startimeHelper;
    private PopDateTimeHelper endTimeHelper;
    private LinearLayout root_view;
    private String jiaoxuename;
    /**
     * Compared with "修改" on save; only then is id added to the request.
     */
    private String editType;
    private String id;
    private String content;

    @Override
    @SuppressLint("WrongViewCast")
    public void initView() {
        super.initView();
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        editType = getIntent().getExtras().getString("editType");
        time = getIntent().getStringExtra("time");
        jiaoxuename = getIntent().getStringExtra("jiaoxuename");
        id = getIntent().getStringExtra("id");
        content = getIntent().getStringExtra("content");
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("教学经历");
        title_bar.setRightTxt("保存");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        name = findViewById(R.id.name);
        text_count = findViewById(R.id.text_count);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        tv_startTime = findViewById(R.id.tv_startTime);
        tv_endTime = findViewById(R.id.tv_endTime);
        tv_content = findViewById(R.id.content);
        startimeHelper = new PopDateTimeHelper(this);
        startimeHelper.setCurrentTimeViewVisible(false);
        endTimeHelper = new PopDateTimeHelper(this);
        // Only the end helper shows the current-time option, and its OK listener passes "至今"
        // through unchanged.
        endTimeHelper.setCurrentTimeViewVisible(true);
        root_view = findViewById(R.id.root_view);
        model = new JiaoXueJinLiModel(this);
        if (jiaoxuename != null) {
            name.setText(jiaoxuename);
            // Places the cursor after the pre-filled name so typing appends to it.
            name.setSelection(name.getText().toString().length());
            // Shows the character count of the pre-filled name; the TextWatcher keeps it in step
            // after each edit.
            text_count.setText(jiaoxuename.length() + "");
        }
        if (time != null) {
            // Index 0 is the start and index 1 the end; "2018.09.01-至今" gives "2018.09.01" and
            // "至今".
            String substring = time.split("-")[0];
            String substring2 = time.split("-")[1];
            // Dots become dashes so the field matches the yyyy-MM-dd form that getInputValue
            // parses, e.g. "2018.09.01" becomes "2018-09-01" while "至今" is kept as is.
            if (substring.indexOf(".") >= 0) {
                tv_startTime.setText(substring.replace(".", "-"));
            } else {
                tv_startTime.setText(substring);
            }
            if (substring2.indexOf(".") >= 0) {
                tv_endTime.setText(substring2.replace(".", "-"));
            } else {
                tv_endTime.setText(substring2);
            }
        }
        if (content != null) {
            tv_content.setText(content);
            tv_content.setSelection(tv_content.getText().toString().length());
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the count also follows pasting and deleting.
                text_count.setText(s.length() + "");
            }
        });
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        model.setBackDataLisener(this);
        title_bar.setRightLayoutClickListener2(this);
        startimeHelper.setOnClickOkListener(new PopDateTimeHelper.OnClickOkListener() {
            @Override
            public void onClickOk(String time) {
                // Helper results are shown with dots, e.g. "2020-03-05" becomes "2020.03.05".
                tv_startTime.setText(time.replaceAll("-", "."));
            }
        });
        endTimeHelper.setOnClickOkListener(new PopDateTimeHelper.OnClickOkListener() {
            @Override
            public void onClickOk(String time) {
                if (!time.equals("至今")) {
                    tv_endTime.setText(time.replaceAll("-", "."));
                } else {
                    tv_endTime.setText(time);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void onClick(View v) {
        // Both the retry link and the right title button save the form; disconnection_parent has a
        // listener but no case here, so tapping it does nothing in this switch.
        switch (v.getId()) {//开始时间按钮
            case R.id.startTime:
                SelectStartTime();
                break;
            case R.id.endTime:
                SelectEndTime();
                break;
            case R.id.disconnection_refresh://重试
                getInputValue();
                break;
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                getInputValue();
                break;
        }
    }

    /**
     * Opens a year-month-day picker that starts on the date already in the start field and allows
     * dates from 1 February 1945 up to today; a pick writes yyyy-MM-dd text through getTime.
     */
    private void SelectStartTime() {
//创建一个日历，用来存放系统时间
        Calendar nowCal = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();
//获取已经选择了的开始时间
        String startime = tv_startTime.getText().toString().trim();
        // Only text with a dash is parsed, so an empty field or dotted text leaves the picker on
        // today; "2020-03-05" sets year 2020, month index 2 and day 5.
        if (!TextUtils.isEmpty(startime) && startime.indexOf("-") >= 0) {
            String[] split = startime.split("-");
//设置选中的年
            selectedDate.set(Calendar.YEAR, Integer.parseInt(split[0]));
//设置选中的月，存放到日历类中的月是从0~11，因此要获得与系统时间一样，需要减一
            selectedDate.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
//设置选中的日
            selectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[2]));
        }
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at 0, so month 1 here is February.
        startDate.set(1945, 1, 1);
//设置结束日期
        Calendar endDate = Calendar.getInstance();
        // Today's date is the upper bound, so no future start date can be picked.
        endDate.set(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DAY_OF_MONTH));
//设置选择器时间
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_startTime.setText(getTime(date));
            }
        }).setDate(selectedDate).setRangDate(startDate, endDate).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isDialog(true)
                .build();

        // A dialog exists because the builder was called with isDialog(true).
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            // Full width and bottom gravity make the picker sit along the bottom edge of the
            // screen.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            // The container takes the new layout params before the dialog is shown, so the zero
            // side margins apply when it first appears.
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }

        }


        mDialog.show();
    }

    /**
     * Works like SelectStartTime but reads and writes the end field; this picker offers no "至今"
     * option, so choosing a date replaces it.
     */
    private void SelectEndTime() {
        Calendar nowCal = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();
//获取已经选择了的结束时间
        String endtime = tv_endTime.getText().toString().trim();
        // "至今" contains no dash, so the picker opens on today's date.
        if (!TextUtils.isEmpty(endtime) && endtime.indexOf("-") >= 0) {
            String[] split = endtime.split("-");
//设置选中的年
            selectedDate.set(Calendar.YEAR, Integer.parseInt(split[0]));
//设置选中的月，存放到日历类中的月是从0~11，因此要获得与系统时间一样，需要减一
            selectedDate.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
//设置选中的日
            selectedDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[2]));
        }
        Calendar startDate = Calendar.getInstance();
        startDate.set(1945, 1, 1);
//设置结束日期
        Calendar endDate = Calendar.getInstance();
        endDate.set(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DAY_OF_MONTH));
//设置选择器时间
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_endTime.setText(getTime(date));
            }
        }).setDate(selectedDate).setRangDate(startDate, endDate).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isDialog(true)
                .build();

        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }

        }


        mDialog.show();
    }

    /**
     * Checks name, start, end and content in that order, and only the first empty one is reported
     * with a toast before returning. When all are filled it compares the dates and then sends the
     * same map on both the "至今" path and the dated path.
     */
    private void getInputValue() {
        String startime = tv_startTime.getText().toString().trim();
        String endtime = tv_endTime.getText().toString().trim();
        String contents = tv_content.getText().toString().trim();
        String nametext = name.getText().toString().trim();
        if (TextUtils.isEmpty(nametext)) {
            ToastUtils.showToast("名称不能为空", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(startime)) {
            ToastUtils.showToast("开始时间不能为空", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(endtime)) {
            ToastUtils.showToast("结束时间不能为空", Toast.LENGTH_LONG);
        } else if (TextUtils.isEmpty(contents)) {
            ToastUtils.showToast("内容不能为空", Toast.LENGTH_LONG);
        } else {
            // Parses the start text with the yyyy-MM-dd pattern so it can be compared as a number.
            Long startCompare = StringUtils.getFormateData("yyyy-MM-dd", startime);
            // An open-ended end skips the comparison, since "至今" cannot be parsed as a date.
            if (!endtime.equals("至今")) {
                Long endCompare = StringUtils.getFormateData("yyyy-MM-dd", endtime);
                // Equal dates are rejected as well, so a start and end both on 2020-03-05 shows
                // the toast.
                if (endCompare <= startCompare) {
                    ToastUtils.showToast("结束时间不能小于开始时间", Toast.LENGTH_LONG);
                } else {
                    // These keys are the request fields; id is added only when editing.
                    HashMap<String, String> input = new HashMap<>();
                    input.put("title", nametext);
                    input.put("startTime", startime);
                    input.put("endTime", endtime);
                    input.put("content", contents);
                    if (editType.equals("修改")) {
                        input.put("id", id);
                    }
                    // The loading state is cleared in backData or backFail.
                    startLoading(false, false);
                    // Code 10 is the value backData switches on to handle this reply.
                    model.AddJiaoXueJinLi(10, input);
                }
            } else {
                HashMap<String, String> input = new HashMap<>();
                input.put("title", nametext);
                input.put("startTime", startime);
                input.put("endTime", endtime);
                input.put("content", contents);
                if (editType.equals("修改")) {
                    input.put("id", id);
                }
                startLoading(false, false);
                model.AddJiaoXueJinLi(10, input);
            }
        }
    }

    @Override
    public void backData(String data, int from) {
        // Any reply hides the disconnection overlay, whatever its result.
        disconnection_parent.setVisibility(View.GONE);
        switch (from) {
            case 10:
                Log.v("map", "返回=" + data);
                stopLoading();
                UploadEntity uploadEntity = GsonUtil.fromJson(data, UploadEntity.class);
                // Result state "1" means saved; otherwise the server message is shown and the form
                // stays open for another attempt.
                if (uploadEntity.getResultState().equals("1")) {
                    ToastUtils.showToast("保存成功", Toast.LENGTH_LONG);
                    finish();
                } else {
                    ToastUtils.showToast(uploadEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }

    }

    @Override
    public void backFail(IOException e, int from) {
        // Stops loading and shows the overlay; its 重试 link runs getInputValue again.
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        disconnection_refresh.setText("重试");

    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_et_jiao_xue_jin_li;
    }

    //日期格式化
    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Formats in the default locale, e.g. 5 March 2020 gives "2020-03-05", the same pattern
        // getInputValue parses.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is not null here, because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The event is still passed on, so the tapped view receives it even when the keyboard
            // was hidden.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the tap falls outside its rectangle
     * from getLocationInWindow. The bounds are strict, so a tap exactly on an edge counts as
     * outside; a field at top 200 with height 100 hides the keyboard for a tap at y 350.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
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
