/*
 * A form for one teaching plan entry: with status 0 the teacher enters a name, hours and content
 * and submits them; with any other status the fields are read-only and the submit button is
 * hidden. All starting values arrive as intent extras from the plan list screen. getInputValue
 * checks the input and sends one save request, and its tag-1 reply sets result 182 and closes the
 * screen so that the list reloads.
 */
package com.quadevan.teacher.layout.my;

import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.layout.my.entity.UploadEntity;
import com.quadevan.teacher.layout.my.model.IndentModel;

import java.io.IOException;
import java.util.HashMap;

public class NewEditJiaoXueJihuaActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private EditText ed_name, ed_content, ed_count;
    private int totalCourseNum;
    private IndentModel model;
    /**
     * id is the entry being opened; for a new entry it is empty, and then no id is sent with the
     * save request.
     */
    private String indentId, id, list, content;
    /**
     * currentTime is the hour cap for an existing entry (its previous TimeNum), or 0 for a new
     * one; status 0 means the form can be edited.
     */
    private int currentTime, status, TimeNum;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_new_edit_jiao_xue_jihua;
    }

    @Override
    public void initView() {
        super.initView();
        model = new IndentModel(this);
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        title_bar.setTitle("目录");
        title_bar.setRightTxt("提交");
        setImmerseLayout(title_bar.layout_title, true);
        ed_name = findViewById(R.id.ed_name);
        ed_content = findViewById(R.id.ed_content);
        ed_count = findViewById(R.id.ed_count);
        id = getIntent().getStringExtra("id");
        status = getIntent().getIntExtra("status", 0);
        totalCourseNum = getIntent().getIntExtra("totalCourseNum", 0);
        TimeNum = getIntent().getIntExtra("TimeNum", 0);
        list = getIntent().getStringExtra("list");
        content = getIntent().getStringExtra("content");
        indentId = getIntent().getStringExtra("indentId");
        // The list passes the entry's own state, so entries that are waiting or finished open
        // read-only.
        if (status == 0) {//添加
            ed_name.setInputType(InputType.TYPE_CLASS_TEXT);
            ed_name.setSingleLine(false);
            ed_content.setInputType(InputType.TYPE_CLASS_TEXT);
            ed_content.setSingleLine(false);
            ed_count.setInputType(InputType.TYPE_CLASS_NUMBER);
            title_bar.setRightLayoutVisibility2(View.VISIBLE);
        } else {//查看
            title_bar.setRightLayoutVisibility2(View.GONE);
            // TYPE_NULL keeps the keyboard from typing into the fields in view mode.
            ed_name.setInputType(InputType.TYPE_NULL);
            ed_content.setInputType(InputType.TYPE_NULL);
            ed_count.setInputType(InputType.TYPE_NULL);
        }
        // A positive TimeNum both fills the field and becomes the cap; otherwise the hint shows
        // the free hours the caller passed in.
        if (TimeNum > 0) {
            ed_count.setText(TimeNum + "");
            currentTime = TimeNum;
        } else {
            currentTime = 0;
            ed_count.setHint("剩余 " + totalCourseNum + " 课时未设置");
        }
        if (!TextUtils.isEmpty(list)) {
            ed_name.setText(list);
            if (status == 0) {
                // Places the cursor after the prefilled name.
                ed_name.setSelection(ed_name.getText().toString().length());
            }
        }
        if (!TextUtils.isEmpty(content)) {
            ed_content.setText(content);
        }

    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                getInputValue();
                break;
        }
    }

    private void getInputValue() {
        String name = ed_name.getText().toString().trim();
        String time = ed_count.getText().toString().trim();
        String cont = ed_content.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("目录名称必填", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(time)) {
            ToastUtils.showToast("上课时长必填", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(cont)) {
            ToastUtils.showToast("计划内容必填", Toast.LENGTH_LONG);
            return;
        }
        // In add mode the field accepts digits only, and view mode never gets here because its
        // submit button is hidden.
        int times = Integer.parseInt(time);
        // An existing entry can only keep or lower its hours: with a previous value of 4, an input
        // of 5 is refused and 3 is sent. A new entry is capped by the free hours instead, so with
        // 5 free hours an input of 6 is refused.
        if (currentTime > 0) {//之前已经添加了，不能超过原来添加的
            if (times > currentTime) {
                ToastUtils.showToast("上课时长不能超过总时长", Toast.LENGTH_LONG);
                return;
            }
        } else {
            if (times > totalCourseNum) {
                ToastUtils.showToast("上课时长不能超过总时长", Toast.LENGTH_LONG);
                return;

            }
        }
        HashMap<String, String> map = new HashMap<>();
        // An id is sent only for an existing entry; without one, the same call saves a new entry
        // under indentId.
        if (!TextUtils.isEmpty(id)) {
            map.put("id", id);
        }
        map.put("indentId", indentId);
        map.put("timeNum", time);
        map.put("content", cont);
        map.put("list", name);
        startLoading(false, false);
        // Tag 1 is the only tag that backData handles.
        model.addmulu(1, map);


    }

    @Override
    public void backData(String value, int tag) {
        if (tag == 1) {
            stopLoading();
            UploadEntity uploadEntity = GsonUtil.fromJson(value, UploadEntity.class);
            if (uploadEntity.getResultState().equals("1")) {
                ToastUtils.showToast("保存成功", Toast.LENGTH_LONG);
                // The list screen reloads for request 182 whatever the result code, so this value
                // is not checked there.
                setResult(182);
                finish();
            } else {
                ToastUtils.showToast(uploadEntity.getMsg(), Toast.LENGTH_LONG);
            }
        }

    }

    @Override
    public void backFail(IOException e, int tag) {
        // Any failure hides the indicator and shows a network error, and the form stays open with
        // its input kept.
        stopLoading();
        ToastUtils.showToast("网络异常", Toast.LENGTH_LONG);
    }
}
