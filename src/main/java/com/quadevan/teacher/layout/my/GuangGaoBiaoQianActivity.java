/*
 * Loads and saves the two ad texts in the EditTexts shiting_guanggao and tuangou_guanggao. The
 * userType stored in SharedUtils picks the calls: "teacher" uses RequestNetWork(1) to load and
 * AddGuangGao(2) to save, "school" uses JiGouGuangGao(3) and AddJiGouAd(4), and any other value
 * sends no request. backData fills the fields for codes 1 and 3 and sets isload, and closes the
 * screen on a successful save for codes 2 and 4. isload decides whether the overlay link reloads
 * or resubmits, and what its label says.
 */
package com.quadevan.teacher.layout.my;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.StringUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.GuangGaoEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.GuangGaoModel;

import java.io.IOException;
import java.util.HashMap;

/**
 * 广告标签
 */
public class GuangGaoBiaoQianActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private BaseTitleBar title_bar;
    private GuangGaoModel model;
    private EditText shiting_guanggao, tuangou_guanggao;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    /**
     * Read once in initView with "" as the default, which matches neither "teacher" nor "school".
     */
    private String userType;//区分谁的广告

    @Override
    public void initView() {
        super.initView();
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("广告标签");
        title_bar.setRightTxt("提交");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title, true);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        model = new GuangGaoModel(this);
        shiting_guanggao = findViewById(R.id.shiting_guanggao);
        tuangou_guanggao = findViewById(R.id.tuangou_guanggao);
        // Must be set before initData and onClick run, because both call equals on it.
        userType = (String) SharedUtils.getParam("userType", "");
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        model.setBackDataLisener(this);
        title_bar.setRightLayoutClickListener2(this);
        disconnection_refresh.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
    }

    /**
     * Stays false until a load succeeds and is never reset, so after that the retry link always
     * resubmits.
     */
    private boolean isload=false;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left://左键
                this.finish();
                break;
            case R.id.btn_title_right2://提交广告标签
                getInputValue();
                break;
            case R.id.disconnection_refresh:
                // If the first load failed, the link shows 刷新 and reloads; if a later save failed,
                // it shows 重试 and resubmits the current text.
                if(isload){
                    getInputValue();
                }else{
                    if (userType.equals("teacher")) {
                        startLoading(false, true);
                        model.RequestNetWork(1);
                    } else if (userType.equals("school")) {
                        startLoading(false, true);
                        model.JiGouGuangGao(3);
                    }
                }
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The initial load shows a loading state that the model reply clears.
        if (userType.equals("teacher")) {
            startLoading(false, true);
            model.RequestNetWork(1);
        } else if (userType.equals("school")) {
            startLoading(false, true);
            model.JiGouGuangGao(3);
        }
    }

    //联网回调
    @Override
    public void backData(String backData, int from) {
        // Any reply hides the overlay, even when its result state is not "1".
        disconnection_parent.setVisibility(View.GONE);
        switch (from) {
            case 1:
                stopLoading();
                GuangGaoEntity guangGaoEntity = GsonUtil.fromJson(backData, GuangGaoEntity.class);
                // Result state "1" counts as success; the fields are filled and isload is set so
                // later failures offer resubmission.
                if (guangGaoEntity.getResultState().equals("1")) {
                    isload=true;
                    shiting_guanggao.setText(StringUtils.getString(guangGaoEntity.getData().getListinAd()));
                    // Moves the cursor to the end of the loaded text.
                    shiting_guanggao.setSelection(shiting_guanggao.getText().toString().length());
                    tuangou_guanggao.setText(StringUtils.getString(guangGaoEntity.getData().getGroupSd()));
                    tuangou_guanggao.setSelection(tuangou_guanggao.getText().toString().length());
                } else {
                    ToastUtils.showToast(guangGaoEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 2:
                stopLoading();
                PublicEntity publicEntity = GsonUtil.fromJson(backData, PublicEntity.class);
                // A successful save shows a toast and closes the screen, and a failed one leaves
                // it open with the server message.
                if (publicEntity.getResultState().equals("1")) {
                    ToastUtils.showToast("保存成功", Toast.LENGTH_LONG);
                    finish();
                } else {
                    ToastUtils.showToast(publicEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 3:
                stopLoading();
                // Same handling as case 1, for the load made when userType is "school".
                GuangGaoEntity guangGaoEntity2 = GsonUtil.fromJson(backData, GuangGaoEntity.class);
                if (guangGaoEntity2.getResultState().equals("1")) {
                    isload=true;
                    shiting_guanggao.setText(StringUtils.getString(guangGaoEntity2.getData().getListinAd()));
                    shiting_guanggao.setSelection(shiting_guanggao.getText().toString().length());
                    tuangou_guanggao.setText(StringUtils.getString(guangGaoEntity2.getData().getGroupSd()));
                    tuangou_guanggao.setSelection(tuangou_guanggao.getText().toString().length());
                } else {
                    ToastUtils.showToast(guangGaoEntity2.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 4:
                stopLoading();
                PublicEntity publicEntity2 = GsonUtil.fromJson(backData, PublicEntity.class);
                if (publicEntity2.getResultState().equals("1")) {
                    ToastUtils.showToast("保存成功", Toast.LENGTH_LONG);
                    finish();
                } else {
                    ToastUtils.showToast(publicEntity2.getMsg(), Toast.LENGTH_LONG);
                }
                break;

        }
    }

    //联网失败回调
    @Override
    public void backFail(IOException e, int from) {
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        // The label tells the user whether the link will resubmit or reload.
        if(isload){
            disconnection_refresh.setText("重试");
        }else{
            disconnection_refresh.setText("刷新");
        }
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_guang_gao_biao_qian;
    }

    /**
     * Nothing is validated, so empty fields are sent as empty strings and clearing both fields
     * still submits. The reply comes back under code 2 for "teacher" and code 4 for "school".
     */
    private void getInputValue() {
        String shiteng = shiting_guanggao.getText().toString().trim();//文本转换为String
        String tuangou = tuangou_guanggao.getText().toString().trim();
        if (TextUtils.isEmpty(shiteng)) {
            shiteng = "";
        }
        if (TextUtils.isEmpty(tuangou)) {
            tuangou = "";
        }

        HashMap<String, String> input = new HashMap<>();
        // The map keys are the request field names for the two ad texts.
        input.put("listinAd", TextUtils.isEmpty(shiteng) ? "" : shiteng);
        input.put("groupAd", TextUtils.isEmpty(tuangou) ? "" : tuangou);
        if (userType.equals("teacher")) {
            startLoading(false, false);
            model.AddGuangGao(2, input);
        } else if (userType.equals("school")) {
            startLoading(false, false);
            model.AddJiGouAd(4, input);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // On ACTION_DOWN the keyboard is hidden when the tap lands outside the focused
            // EditText, and the event is then dispatched as usual.
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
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
        return onTouchEvent(ev);
    }

    /**
     * Strict bounds mean a tap exactly on the field's edge counts as outside and hides the
     * keyboard.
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
