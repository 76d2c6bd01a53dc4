/*
 * Lets a user who has already entered a phone number and code choose teacher or school, registers
 * through LoginModel, and signs in with the returned data. initView builds the views and the
 * LoginModel, and addListener wires the buttons and makes this activity the model's callback. The
 * OK click starts the loading state and sends the request. backData or backFail always ends that
 * loading state.
 */
package com.quadevan.teacher.layout.login;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.layout.login.entity.LoginEntity;
import com.quadevan.teacher.layout.login.model.LoginModel;

import java.io.IOException;

/**
 * 选择身份(教师 / 机构)并注册
 */
public class UserActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    /**
     * Keys that CleanUserInfo resets; a key not listed here keeps its stored value after
     * CleanUserInfo runs.
     */
    private static final String[] USER_KEYS = {"token", "id", "userType", "cityIds", "nickname", "headImg", "phone", "account"};
    private BaseTitleBar title_bar;
    private RadioGroup rg_user;
    private LoginModel model;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_user;
    }

    @Override
    public void initView() {
        super.initView();
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("选择身份");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title, true);
        rg_user = findViewById(R.id.rg_user);
        model = new LoginModel(this);
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        model.setBackDataLisener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_ok:
                // NO_ID means no radio button is checked; the toast and early return stop an empty
                // user type from being sent.
                int checked = rg_user.getCheckedRadioButtonId();
                if (checked == View.NO_ID) {
                    ToastUtils.showToast("你还没有选择身份", Toast.LENGTH_LONG);
                    return;
                }
                startLoading(false, true);
                // Request code 1 comes back unchanged as requestCode in backData. phone and code
                // are extras the launching screen must put in the intent. Any checked button other
                // than rb_teacher is sent as school.
                model.register(1, getIntent().getStringExtra("phone"), getIntent().getStringExtra("code"),
                        checked == R.id.rb_teacher ? "teacher" : "school");
                break;
        }
    }

    @Override
    public void backData(String data, int requestCode) {
        stopLoading();
        // On result state 1 the parsed data goes to LoginActivity.signIn; any other state shows
        // the server's msg and leaves the screen open for another try.
        LoginEntity entity = GsonUtil.fromJson(data, LoginEntity.class);
        if (entity.getResultState().equals("1")) {
            LoginActivity.signIn(this, entity.getData());
        } else {
            ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // Pairs with startLoading in onClick, so the indicator closes on a network failure as well
        // as on a reply.
        stopLoading();
        ToastUtils.showToast("网络异常", Toast.LENGTH_LONG);
    }

    /**
     * 清除登录时保存的用户信息
     */
    public static void CleanUserInfo() {
        // Writes an empty string for each key rather than removing it, so later reads get empty
        // values, not missing ones.
        for (String key : USER_KEYS) {
            SharedUtils.setParam(key, "");
        }
    }
}
