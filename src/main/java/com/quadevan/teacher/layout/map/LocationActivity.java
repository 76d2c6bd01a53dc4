/*
 * Takes a coordinate from the intent or from the device's newest last-known fix, shows it, and
 * fills the address box by reverse geocoding. On OK it either returns the values or, in upload
 * mode, first saves them through JiGouInfoModel. lat and lng are shared state: initData sets them,
 * and onClick refuses to continue while either is empty. The upload path reaches back() only
 * through backData after the server accepts the change; backFail just ends the loading state.
 */
package com.quadevan.teacher.layout.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.permissions.PermissionsUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.JiGouInfoModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 定位: 传入的位置或手机最近一次定位, 反查地址, 用户可改地址后确定 (结果码 180: lat, lng, address).
 * mode 为 upload 时自己保存位置和地址 (只有机构这样用).
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private TextView tv_weizhi;
    private EditText et_address;
    /**
     * Kept as strings, as received or as formatted from the fix; address is set only when OK is
     * pressed.
     */
    private String lat, lng, address;
    private JiGouInfoModel model;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_location;
    }

    @Override
    public void initView() {
        super.initView();
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("定位");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title, true);
        tv_weizhi = findViewById(R.id.tv_weizhi);
        et_address = findViewById(R.id.et_address);
        model = new JiGouInfoModel(this);
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        model.setBackDataLisener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The incoming longitude extra is named lon, while back() returns it under lng.
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lon");
        // If either extra is missing, both are replaced by the device fix. With no fix the method
        // stops before geocoding, and OK is then refused because one of them is still empty.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            Location location = lastKnownLocation();
            if (location == null) {
                tv_weizhi.setText("未获取定位信息");
                return;
            }
            lat = String.valueOf(location.getLatitude());
            lng = String.valueOf(location.getLongitude());
        }
        tv_weizhi.setText(lat + ", " + lng);
        // Parses the strings back to doubles for the geocoder, while the shown text keeps the
        // strings as they are.
        findAddress(Double.parseDouble(lat), Double.parseDouble(lng));
    }

    /**
     * Returns null without fine-location permission or when no enabled provider has a fix.
     * Otherwise it keeps the newest fix by getTime; for example, a gps fix at time 1000 loses to a
     * network fix at time 5000.
     */
    private Location lastKnownLocation() {
        if (!PermissionsUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    //反查地址会访问网络, 放到子线程
    private void findAddress(final double latitude, final double longitude) {
        // With no geocoder backend the address box is left for the user to fill.
        if (!Geocoder.isPresent()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks for at most one result; the lookup runs on this worker thread, not the
                    // UI thread.
                    List<Address> list = new Geocoder(LocationActivity.this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
                    if (list == null || list.isEmpty() || list.get(0).getMaxAddressLineIndex() < 0) {
                        return;
                    }
                    final String line = list.get(0).getAddressLine(0);
                    // Views may only be touched on the main thread, so the text is posted back
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Fills the box only while it is empty, so text the user has already
                            // typed is not overwritten by a late lookup.
                            if (TextUtils.isEmpty(et_address.getText())) {
                                et_address.setText(line);
                            }
                        }
                    });
                } catch (IOException e) {
                    // A failed lookup only leaves the box empty; the user can still type an
                    // address.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_ok:
                // Trimmed, so an address of only spaces counts as empty.
                address = et_address.getText().toString().trim();
                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
                    ToastUtils.showToast("未获取定位信息", Toast.LENGTH_LONG);
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToast("地址不能为空", Toast.LENGTH_LONG);
                    return;
                }
                // Only mode upload saves on the server first; any other or missing mode returns at
                // once.
                if ("upload".equals(getIntent().getStringExtra("mode"))) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("address", address);
                    map.put("lat", lat);
                    // The upload map uses the key lon, like the incoming extra, not lng.
                    map.put("lon", lng);
                    startLoading(false, false);
                    model.uploadJiGouInfo(1, map);
                } else {
                    back();
                }
                break;
        }
    }

    private void back() {
        Intent intent = new Intent();
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("address", address);
        setResult(180, intent);
        finish();
    }

    @Override
    public void backData(String data, int requestCode) {
        stopLoading();
        PublicEntity entity = GsonUtil.fromJson(data, PublicEntity.class);
        // Only result state 1 returns to the caller; on any other state the screen stays open with
        // the server message so the user can retry.
        if (entity.getResultState().equals("1")) {
            ToastUtils.showToast("地址修改成功", Toast.LENGTH_LONG);
            back();
        } else {
            ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        stopLoading();
        ToastUtils.showToast("网络异常", Toast.LENGTH_LONG);
    }
}
