/*
 * Logs a user in with a phone number and an SMS code. Request 1 asks for the code and only reports
 * the outcome. Request 2 logs in and, depending on resultState, calls signIn, sends the user to
 * UserActivity with the phone and code, or shows the server message. signIn stores the returned
 * user fields, logs in to IM, sets the push alias, starts HeartbeatService and replaces the task
 * with MainActivity.
 */
package com.quadevan.teacher.layout.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.StringUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.MainActivity;
import com.quadevan.teacher.layout.login.entity.LoginEntity;
import com.quadevan.teacher.layout.login.model.LoginModel;
import com.quadevan.teacher.layout.web.WebViewActivity;
import com.quadevan.teacher.service.HeartbeatService;
import com.quadevan.teacher.util.JPushUtil;
import com.quadevan.teacher.wangyiyun.NIMInitHelp;

import java.io.IOException;

/**
 * 登录: 手机号 + 短信验证码
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private EditText et_phone, et_code;
    private LoginModel model;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        model = new LoginModel(this);
    }

    @Override
    public void addListener() {
        super.addListener();
        findViewById(R.id.tv_getcode).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_xieyi).setOnClickListener(this);
        model.setBackDataLisener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is read for every button, including tv_xieyi, which ignores it.
        String phone = et_phone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_getcode:
                // An invalid number gets a toast from checkPhone, and no request is sent.
                if (checkPhone(phone)) {
                    startLoading(false, true);
                    model.getMsgCode(1, phone);
                }
                break;
            case R.id.btn_login:
                String code = et_code.getText().toString().trim();
                // The phone is checked before the code, so when both are bad only the phone error
                // appears.
                if (!checkPhone(phone)) {
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast("验证码不能为空", Toast.LENGTH_LONG);
                    return;
                }
                startLoading(false, true);
                model.login(2, phone, code);
                break;
            case R.id.tv_xieyi:
                Bundle bundle = new Bundle();
                bundle.putString("pageType", "用户协议");
                mystartActivity(WebViewActivity.class, bundle);
                break;
        }
    }

    /**
     * Returns false with a toast at the first failed check. String.matches needs the whole string
     * to match, so only exactly 11 digits starting with 1 pass. For example, "13800138000" passes,
     * while "1380013800" (10 digits) and "23800138000" fail. Inner spaces fail too; leading and
     * trailing ones were already trimmed by the caller.
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("手机号不能为空", Toast.LENGTH_LONG);
            return false;
        }
        if (!phone.matches("1\\d{10}")) {
            ToastUtils.showToast("手机号格式错误", Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    @Override
    public void backData(String data, int requestCode) {
        // Runs for both request codes, so the loader started in onClick is always closed.
        stopLoading();
        switch (requestCode) {
            case 1:
                PublicEntity publicEntity = GsonUtil.fromJson(data, PublicEntity.class);
                // Success shows a fixed text; any other result shows the server msg.
                ToastUtils.showToast(publicEntity.getResultState().equals("1") ? "验证码已发送" : publicEntity.getMsg(), Toast.LENGTH_LONG);
                break;
            case 2:
                LoginEntity entity = GsonUtil.fromJson(data, LoginEntity.class);
                if (entity.getResultState().equals("1")) {
                    signIn(this, entity.getData());
                } else if (entity.getResultState().equals("2")) { //未注册, 先选身份
                    Bundle bundle = new Bundle();
                    // The phone and code are read again from the fields when the response arrives,
                    // not taken from the values that were sent.
                    bundle.putString("phone", et_phone.getText().toString().trim());
                    bundle.putString("code", et_code.getText().toString().trim());
                    mystartActivity(UserActivity.class, bundle);
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // Both requests share one failure message, and no retry is made.
        stopLoading();
        ToastUtils.showToast("网络异常", Toast.LENGTH_LONG);
    }

    /**
     * 登录成功: 保存用户, 登录 IM, 设推送别名, 开心跳, 进主页
     */
    static void signIn(Activity activity, LoginEntity.DataBean data) {
        // All eight keys are written before the IM login, push alias, service start and
        // MainActivity launch below.
        SharedUtils.setParam("token", StringUtils.getString(data.getToken()));
        SharedUtils.setParam("id", StringUtils.getString(data.getId()));
        SharedUtils.setParam("userType", StringUtils.getString(data.getUserType()));
        SharedUtils.setParam("cityIds", StringUtils.getString(data.getCityIds()));
        SharedUtils.setParam("nickname", StringUtils.getString(data.getNickname()));
        SharedUtils.setParam("headImg", StringUtils.getString(data.getHeadImg()));
        SharedUtils.setParam("phone", StringUtils.getString(data.getPhone()));
        SharedUtils.setParam("account", StringUtils.getString(data.getAccount()));
        // account and imToken are passed as returned, not through StringUtils.getString like the
        // stored values.
        NIMInitHelp.login(data.getAccount(), data.getImToken());
        JPushUtil.setAlias(activity.getApplicationContext(), data.getId());
        activity.startService(new Intent(activity, HeartbeatService.class));
        activity.startActivity(new Intent(activity, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Also finishes the activity that was passed in.
        activity.finish();
    }
}
