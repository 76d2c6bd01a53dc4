/*
 * Creates or edits a "success case" entry made of a title and a body text. The name, content, id
 * and edit mode come from the starting Intent. A counter next to the name field shows the name's
 * length as it is typed. Saving checks both fields and sends them through ChengGongAnLiModel with
 * tag 10. The reply arrives in backData, which closes the screen on success. A network failure
 * arrives in backFail, which shows a retry panel that resubmits the form.
 */
package com.quadevan.teacher.layout.my;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.layout.my.entity.UploadEntity;
import com.quadevan.teacher.layout.my.model.ChengGongAnLiModel;

import java.io.IOException;
import java.util.HashMap;

public class EtChengGongAnLiActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;

    private EditText et_case_name, et_content;
    private ChengGongAnLiModel model;
    private TextView text_count;
    private String id;
    private String caseName;
    private String caseContent;
    /**
     * The value "修改" marks an edit of an existing case; only then is id added to the request.
     */
    private String editType;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_et_cheng_gong_an_li;
    }

    @Override
    public void initView() {
        super.initView();
        // The Intent keys are "casename" and "casecontent" in lower case. Callers must use exactly
        // these keys or the fields stay empty.
        id = getIntent().getStringExtra("id");
        editType = getIntent().getStringExtra("editType");
        caseName = getIntent().getStringExtra("casename");
        caseContent = getIntent().getStringExtra("casecontent");
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("成功案例");
        title_bar.setRightTxt("保存");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));//右边字体颜色
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        //修改状态栏字体颜色
        setImmerseLayout(title_bar.layout_title, true);
        et_case_name = findViewById(R.id.et_case_name);
        et_content = findViewById(R.id.et_content);
        text_count = findViewById(R.id.text_count);
        if (caseName != null) {
            et_case_name.setText(caseName);
            // This places the cursor after the prefilled text so typing continues at the end.
            et_case_name.setSelection(et_case_name.getText().toString().length());
            // The counter is set directly for the prefilled name. The TextWatcher added in
            // addListener only updates it on later edits.
            text_count.setText(caseName.length() + "");
        }
        if (caseContent != null) {
            et_content.setText(caseContent);
            et_content.setSelection(et_content.getText().toString().length());
        }
        //请求网络初始化
        model = new ChengGongAnLiModel(this);
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);//右边按钮监听
        model.setBackDataLisener(this);
        disconnection_refresh.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        et_case_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The count is the raw length, including spaces, even though spaces at the ends
                // are trimmed off on save.
                text_count.setText(editable.length() + "");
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
                getInputValue();
                break;
            // The retry button on the disconnection panel resends the current form contents.
            case R.id.disconnection_refresh:
                getInputValue();
                break;
        }
    }

    /**
     * 添加
     */

    private void getInputValue() {
        //这里在请求接口之前获取EditTxt控件里面的输入内容
        String caseName = et_case_name.getText().toString().trim();
        // These trimmed locals shadow the caseName and caseContent fields, so the fields keep the
        // values passed in by the Intent.
        String caseContent = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(caseName)) {
            ToastUtils.showToast("案例名称不能为空", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(caseContent)) {
            ToastUtils.showToast("案例内容不能为空", Toast.LENGTH_LONG);
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("title", caseName);
        map.put("content", caseContent);
        // Without the "修改" mode no id is sent, so the request carries only title and content.
        if (editType.equals("修改")) {
            map.put("id", id);
        }
        startLoading(false, false);
        // Tag 10 is the value backData checks before handling the reply.
        model.AddAnLi(10, map);
    }

    @Override
    public void backData(String value, int tag) {
        // Any reply means the network worked, so the retry panel is hidden whatever the result
        // state is.
        disconnection_parent.setVisibility(View.GONE);
        if (tag == 10) {
            stopLoading();
            Log.v("map", "添加数据=" + value);
            UploadEntity entity = GsonUtil.fromJson(value, UploadEntity.class);
            // A result state of "1" means the save succeeded and the screen closes. Otherwise the
            // server's message is shown and the entered text stays for correction.
            if (entity.getResultState().equals("1")) {
                ToastUtils.showToast("保存成功", Toast.LENGTH_LONG);
                finish();//成功后退出
            } else {
                ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void backFail(IOException e, int tag) {
        // The loading indicator is stopped first so it does not cover the retry panel.
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        disconnection_refresh.setText("重试");
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press outside the focused input field the soft keyboard is hidden. The press is
        // still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // This runs when no view in the window handled the event.
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // The method returns true only for a focused EditText whose window rectangle does not
        // strictly contain the touch point. A null or non-EditText focus returns false, so the
        // keyboard is left alone.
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
