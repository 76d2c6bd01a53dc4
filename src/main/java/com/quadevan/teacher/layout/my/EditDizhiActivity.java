/*
 * Edits one address: the user types the text and picks coordinates on LocationActivity, the
 * activity submits them through KeChengGuanLiModel.modifyDizhi, and it hands the address back to
 * the caller. lat and lon start from intent extras and are replaced by the map screen's result.
 * addr comes from the text field on submit or from the map result. A submit needs all three
 * values; a type 1 reply with resultState "1" returns result code 105 with a "value" extra and
 * closes the screen. Any failure swaps the form for a retry view. A touch that lands outside the
 * focused EditText hides the soft keyboard.
 */
package com.quadevan.teacher.layout.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.layout.map.LocationActivity;
import com.quadevan.teacher.layout.my.entity.UploadEntity;
import com.quadevan.teacher.layout.my.model.KeChengGuanLiModel;

import java.io.IOException;

public class EditDizhiActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private EditText et_dizhi;
    private RelativeLayout ditu;
    private TextView tv_flag;
    /**
     * lat and lon begin as the caller's "lat" and "lon" extras and may be null. addr stays null
     * until a submit or a map pick sets it.
     */
    private String lat, lon, addr;
    private KeChengGuanLiModel model;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    /**
     * Caller's current address from the "value" extra. initView compares it directly, so the
     * caller must supply it.
     */
    private String Values;
    private LinearLayout ll_parent;
    @Override
    public void initView() {
        super.initView();
        model = new KeChengGuanLiModel(this);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);

        Values = getIntent().getStringExtra("value");
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("编辑地址");
        ll_parent = findViewById(R.id.ll_parent);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setRightTxt("提交");
        lat = getIntent().getStringExtra("lat");
        lon = getIntent().getStringExtra("lon");
        ditu = findViewById(R.id.ditu);
        tv_flag = findViewById(R.id.tv_flag);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        et_dizhi = findViewById(R.id.et_dizhi);
        // The placeholder "--" leaves the field empty and the flag unchanged.
        if(!Values.equals("--")) {
            et_dizhi.setText(Values);
            // Moves the cursor to the end of the prefilled text.
            et_dizhi.setSelection(et_dizhi.getText().toString().length());
            tv_flag.setText("已获取");
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
        ditu.setOnClickListener(this);
        model.setBackDataLisener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_edit_dizhi;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:

                // addr is read from the trimmed field only at submit time.
                addr = et_dizhi.getText().toString().trim();
                // All three values are required. The toast names only the address even when just a
                // coordinate is missing.
                if (TextUtils.isEmpty(addr) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                    ToastUtils.showToast("地址不能为空", Toast.LENGTH_LONG);
                    return;
                }
                startLoading(false, false);
                model.modifyDizhi(1, addr, lat, lon);

                break;
            case R.id.ditu:
                Bundle bundle = new Bundle();
                bundle.putString("lat", lat);
                bundle.putString("lon", lon);
                // Sends the current coordinates to the map screen under request code 180.
                // onActivityResult also expects result code 180.
                mystartActivityForResult(LocationActivity.class, bundle, 180);
                break;

            case R.id.disconnection_refresh:
                // The retry reuses addr from the last submit or map pick and does not re-read the
                // text field.
                if (TextUtils.isEmpty(addr) || TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                    ToastUtils.showToast("地址不能为空", Toast.LENGTH_LONG);
                    return;
                }
                startLoading(false, false);
                model.modifyDizhi(1, addr, lat, lon);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Both codes must be 180. The map screen's "lng" key is stored as lon.
        if (requestCode == 180 && resultCode == 180) {
            lat = data.getStringExtra("lat");
            lon = data.getStringExtra("lng");
            addr = data.getStringExtra("address");
            // The typed text is replaced by the address the map returned.
            et_dizhi.setText(addr);
            tv_flag.setText("已获取");
        }
    }

    @Override
    public void backData(String data, int type) {
        // Any reply restores the form and hides the retry view.
        disconnection_parent.setVisibility(View.GONE);
        ll_parent.setVisibility(View.VISIBLE);
        if (type == 1) {
            stopLoading();
            UploadEntity entity = GsonUtil.fromJson(data, UploadEntity.class);
            if (entity.getResultState().equals("1")) {
                ToastUtils.showToast("保存成功", Toast.LENGTH_SHORT);
                Intent it = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("value", addr);
                it.putExtras(bundle);
                // Result code 105 with "value" set to the submitted address lets the caller show
                // the new value.
                setResult(105,it);
                finish();
            } else {
                ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void backFail(IOException e, int type) {
        stopLoading();
        // Hides the form and shows the retry view, whose button reruns the submit.
        disconnection_parent.setVisibility(View.VISIBLE);
        ll_parent.setVisibility(View.GONE);
        disconnection_refresh.setText("重试");
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down checks whether to hide the keyboard, and it still dispatches the event
        // normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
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
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * bounds. A null or non-EditText focus gives false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Bounds are in window coordinates, the same space as the event at the activity level.
            // A field at left 20, top 300, size 600 by 80 spans x 20 to 620 and y 300 to 380. A
            // touch at (100, 350) keeps the keyboard, and one at (100, 500) hides it.
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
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
