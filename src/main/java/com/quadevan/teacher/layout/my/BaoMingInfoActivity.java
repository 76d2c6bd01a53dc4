/*
 * Shows the details of one registration, fetched by the id passed in the launching intent, and
 * lets the teacher open a chat with the poster or cancel the registration. initView binds the
 * views and creates the model. addListener sends clicks and model results back to this activity.
 * initData starts the first detail request. Responses arrive in backData by request code, and any
 * failure shows a disconnection panel whose refresh button repeats the detail request. Responses
 * set isCancel and needUserId, which back navigation and the chat button read later.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.BaoMingInfoEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.BaoMingModel;

import java.io.IOException;

public class BaoMingInfoActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private LinearLayout ll_baoming;
    private RelativeLayout disconnection_parent,re_dizhi;
    private TextView disconnection_refresh, xuqiu_type, kemu, shoukefangshi, age, nianji, sex, lianxiren, shoujihao, tv_dizhi, content_info,tv_quxiao,tv_submit;
    private BaoMingModel model;
    private String needUserId;
    private boolean isCancel;
    private BaseTitleBar title_bar;
    private String applyId;
    @Override
    public int findViewByLayout() {
        return R.layout.activity_bao_ming_info;

    }

    @Override
    public void initView() {
        super.initView();
        // applyId keys both the detail request and the cancel request, so every later call depends
        // on this extra from the launching intent.
        applyId =  getIntent().getExtras().getString("applyId");
        title_bar = findViewById(R.id.title_bar);
        re_dizhi = findViewById(R.id.re_dizhi);
        ll_baoming = findViewById(R.id.ll_baoming);
        title_bar.setLeftImageResource(R.drawable.with_back);
        tv_quxiao = findViewById(R.id.tv_quxiao);
        tv_submit =    findViewById(R.id.tv_submit);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        title_bar.setTitle("报名详情");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title, true);
        // addListener registers this activity on the model, so the model must already exist when
        // that happens.
        model = new BaoMingModel(this);
        xuqiu_type = findViewById(R.id.xuqiu_type);
        kemu = findViewById(R.id.kemu);
        shoukefangshi = findViewById(R.id.shoukefangshi);
        age = findViewById(R.id.age);
        nianji = findViewById(R.id.nianji);
        sex = findViewById(R.id.sex);
        lianxiren = findViewById(R.id.lianxiren);
        shoujihao = findViewById(R.id.shoujihao);
        tv_dizhi = findViewById(R.id.tv_dizhi);
        content_info = findViewById(R.id.content_info);
        // The registration section starts visible, and only a successful cancel response hides it.
        ll_baoming.setVisibility(View.VISIBLE);

    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        model.setBackDataLisener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        tv_quxiao.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The loading indicator shown here is stopped in backData or backFail, whichever answers
        // the request.
        startLoading(false, true);
        model.RequestInfo(1,applyId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                onBackPressed();

                break;
            case R.id.disconnection_refresh:
                // Refresh sends the same detail request as initData, so a successful retry fills
                // the views exactly like the first load.
                startLoading(false, true);
                model.RequestInfo(1,applyId);
                break;
            case R.id.tv_baoming:
                startLoading(false, false);
                model.getBaoMinFei(3);
                break;
            case R.id.tv_submit:
                // needUserId is filled only when a detail response reaches setViewData.
                NimUIKit.startP2PSession(this, needUserId);

                break;
            case R.id.tv_quxiao:
                // Cancelling needs confirmation, so this click only builds a dialog and no request
                // is sent until its OK button is pressed.
                QyDialog qyDialog = new QyDialog(this,R.layout.layout_dialog);
                qyDialog.Show(Gravity.CENTER);
                qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                qyDialog.setText(R.id.tv_dialog_context,"是否取消报名");
                qyDialog.setOnclickLinsener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.btn_cancel:
                                qyDialog.CloseDialog();
                                break;
                            case R.id.btn_ok:
                                // The dialog is closed before the loading indicator is shown, and
                                // then the cancel request goes out with code 10.
                                qyDialog.CloseDialog();
                                startLoading(false,false);
                                model.quxiao(10,applyId);
                                break;
                        }
                    }
                },R.id.btn_cancel,R.id.btn_ok);
                break;
        }
    }

    // request codes: 1 = detail info, 10 = cancel registration
    @Override
    public void backData(String data, int type) {
        // Any response, whether it reports success or not, hides the disconnection panel left by
        // an earlier failure.
        disconnection_parent.setVisibility(View.GONE);
        switch (type) {
            case 1:
                stopLoading();
                BaoMingInfoEntity baoMingInfoEntity = GsonUtil.fromJson(data, BaoMingInfoEntity.class);
                // A resultState of "1" means success. Any other state shows the server's message
                // instead of data.
                if (baoMingInfoEntity.getResultState().equals("1")) {
                    if(baoMingInfoEntity.getData().getMap()!=null){
                        setViewData(baoMingInfoEntity.getData().getMap());
                    }else {
                        ToastUtils.showToast("没有数据",Toast.LENGTH_LONG);
                    }
                } else {
                    ToastUtils.showToast(baoMingInfoEntity.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 10:
                stopLoading();
                PublicEntity quxiao = GsonUtil.fromJson(data,PublicEntity.class);
                if(quxiao.getResultState().equals("1")){
                    // onBackPressed reports this flag to the caller, and it is called right away,
                    // so the screen closes after a successful cancel.
                    isCancel=true;
                    ToastUtils.showToast("取消成功",Toast.LENGTH_LONG);
                    ll_baoming.setVisibility(View.GONE);
                    onBackPressed();
                }else {
                    // On failure the screen stays open and the caller would be told no cancel
                    // happened.
                    isCancel=false;
                    ToastUtils.showToast(quxiao.getMsg(),Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Turns the server's codes into display text. Codes that no branch knows leave that view's
     * text unchanged.
     */
    private void setViewData(BaoMingInfoEntity.DataBean.MapBean mapBean) {
        needUserId = mapBean.getNeedUserId();
        String typere = mapBean.getRequireType();
        if (typere.equals("teacher")) {
            xuqiu_type.setText("私教");
        } else if (typere.equals("school")) {
            xuqiu_type.setText("学校培训机构");

        } else if (typere.equals("famous")) {
            xuqiu_type.setText("名师在线辅导");

        }
        // Empty names become "", so grade "Grade 3" with no subject shows "Grade 3 " with a
        // trailing space.
        String grade = TextUtils.isEmpty(mapBean.getGradeName()) ? "" : mapBean.getGradeName();
        String subject = TextUtils.isEmpty(mapBean.getSubjectName()) ? "" : mapBean.getSubjectName();

        kemu.setText(grade + " " + subject);
        String type = mapBean.getLessionType();
        // An empty lesson type means no restriction and shows "不限". A non-empty code other than
        // school, home or network leaves the text unchanged.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("school")) {
                shoukefangshi.setText("学生上门");
            } else if (type.equals("home")) {
                shoukefangshi.setText("教师上门");

            } else if (type.equals("network")) {
                shoukefangshi.setText("网络");

            }
        } else {
            shoukefangshi.setText("不限");

        }
        // Teaching age falls back to the same "不限" label when empty.
        age.setText(!TextUtils.isEmpty(mapBean.getTeachAge()) ? mapBean.getTeachAge() : "不限");


        // Only "0" maps to female. Every other value, including "", shows male.
        if (mapBean.getSex().equals("0")) {
            sex.setText("女");
        } else {
            sex.setText("男");
        }
        lianxiren.setText(mapBean.getLinkMan());
        shoujihao.setText(mapBean.getLinkPhone());

        // The address row is shown only when an address exists. Otherwise the whole row is hidden,
        // not just its text.
        if (!TextUtils.isEmpty(mapBean.getAddress())) {
            re_dizhi.setVisibility(View.VISIBLE);
            tv_dizhi.setText(mapBean.getAddress());
        } else {
            re_dizhi.setVisibility(View.GONE);
        }
        content_info.setText(mapBean.getDescription());

    }

    @Override
    public void backFail(IOException e, int reqrestCode) {
        // A failure on any request code, detail or cancel alike, shows the disconnection panel.
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
    }
    @Override
    public void onBackPressed() {
        // The title bar's back button and a successful cancel both come here, so the caller always
        // receives the isCancel extra with result code 131.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancel",isCancel);
        intent.putExtras(bundle);
        setResult(131,intent);
        finish();
    }
}
