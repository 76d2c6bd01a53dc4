/*
 * Shows the details of one posted need, fetched by the applyId extra, and lets a teacher sign up
 * for it by paying a fee or, once paid, chat with the person who posted it. Every server call goes
 * through BaoMingModel, and each reply comes back to backData (or backFail) tagged with an action
 * code: 1 loads the details, 3 fetches the fee, 4 and 5 create an Alipay or WeChat order, and 101
 * closes an order after a failed or cancelled payment. The button's behaviour depends on isPay and
 * auditState. On leaving, the result carries isConfirm so the caller learns whether a payment
 * succeeded here.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.home.entity.AliPayEntity;
import com.quadevan.teacher.layout.home.entity.BaoMingFeiEntity;
import com.quadevan.teacher.layout.home.entity.PayEntity;
import com.quadevan.teacher.layout.home.entity.WeChatEntity;
import com.quadevan.teacher.layout.my.entity.NeedInfoEntity;
import com.quadevan.teacher.layout.my.model.BaoMingModel;
import com.quadevan.teacher.payment.alipay.Alipay;
import com.quadevan.teacher.payment.weixin.WXPay;

import java.io.IOException;

/**
 * 需求信息界面
 */
public class NeedInfoActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {


    private BaseTitleBar title_bar;
    private BaoMingModel model;
    private TextView xuqiu_type, kemu, shoukefangshi, age, nianji, sex, lianxiren, shoujihao, tv_dizhi, content_info;
    private RelativeLayout disconnection_parent, re_dizhi;
    private TextView disconnection_refresh;
    /**
     * indentId is the order id returned by the pay request (actions 4 and 5); it is the order
     * closed through action 101 when that payment fails or is cancelled. needUserId is the chat
     * peer once the fee is paid.
     */
    private String applyId, indentId, needUserId;
    /**
     * isConfirm becomes true only in a payment success callback and is returned to the caller;
     * isPay starts from the intent extra and switches the button from paying to chatting.
     */
    private boolean isConfirm, isPay;
    /**
     * Created in initView, so it is bound to the looper of the thread that runs initView; the
     * payment callbacks post their button text change through it.
     */
    private Handler handler;
    private String auditState;//0 审核中 2审核失败 1审核成功
    private LinearLayout ll_goumai;
    private TextView tv_baoming;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_bao_ming_info;
    }

    @Override
    public void initView() {
        super.initView();
        // isPay defaults to false when the extra is absent, which makes the button start in
        // sign-up mode.
        auditState = getIntent().getStringExtra("auditState");
        needUserId = getIntent().getStringExtra("needUserId");
        isPay = getIntent().getBooleanExtra("isPay",false);
        applyId = getIntent().getExtras().getString("applyId");
        title_bar = findViewById(R.id.title_bar);
        re_dizhi = findViewById(R.id.re_dizhi);
        ll_goumai = findViewById(R.id.ll_goumai);
        tv_baoming = findViewById(R.id.tv_baoming);

        handler = new Handler();
        title_bar.setLeftImageResource(R.drawable.with_back);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        title_bar.setTitle("需求详情");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title, true);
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

        ll_goumai.setVisibility(View.VISIBLE);
        // The label matches what a tap will do: open a chat when already paid, otherwise start the
        // sign-up and payment flow.
        if(isPay){
            tv_baoming.setText("在线联系");
        }else {
            tv_baoming.setText("立即报名");
        }


    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        // From here on, backData and backFail receive the replies for every action code this
        // screen sends through the model.
        model.setBackDataLisener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        tv_baoming.setOnClickListener(this);


    }

    @Override
    public void initData() {
        super.initData();
        // The loading indicator stays up until backData or backFail calls stopLoading for the
        // action 1 reply.
        startLoading(false, true);
        model.needInfo(1, applyId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                onBackPressed();
                break;
            // Retries only the details request (action 1) after a failure has shown the
            // disconnection view.
            case R.id.disconnection_refresh:
                startLoading(false, true);
                model.needInfo(1, applyId);
                break;
            case R.id.tv_baoming://立即报名
                // Once paid, a tap opens a one-to-one chat with needUserId instead of paying
                // again.
                if(isPay){
                    NimUIKit.startP2PSession(NeedInfoActivity.this, needUserId);
                } else {
                    // Only state "1" goes on to request the fee (action 3); "NULL", "2" and "0"
                    // only show a toast, and any other value does nothing.
                    if (auditState.equals("NULL")) {
                        ToastUtils.showToast("你还没有提交认证,请先进行认证", Toast.LENGTH_LONG);
                    } else if (auditState.equals("1")) {
                        startLoading(false, false);
                        model.getBaoMinFei(3);
                    } else if (auditState.equals("2")) {
                        ToastUtils.showToast("审核失败，请重新提交审核", Toast.LENGTH_LONG);
                    } else if (auditState.equals("0")) {
                        ToastUtils.showToast("正在审核中", Toast.LENGTH_LONG);
                    }
                }
                break;
        }
    }



    @Override
    public void backData(String data, int action) {
        // Any reply that arrives means the network worked, so the disconnection view is hidden
        // whatever the action.
        disconnection_parent.setVisibility(View.GONE);
        switch (action) {
            case 1:
                stopLoading();
                NeedInfoEntity getNeedInfoEntity = GsonUtil.fromJson(data, NeedInfoEntity.class);
                // A resultState of "1" means success; otherwise the server's msg is shown. A
                // missing needMap leaves the fields empty and shows a no-data toast.
                if (getNeedInfoEntity.getResultState().equals("1")) {
                    if (getNeedInfoEntity.getData().getNeedMap() != null)
                        setViewData(getNeedInfoEntity.getData().getNeedMap());
                    else
                        ToastUtils.showToast("没有数据", Toast.LENGTH_LONG);
                } else {
                    ToastUtils.showToast(getNeedInfoEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 3://获取报名费用
                stopLoading();
                BaoMingFeiEntity bmfe = GsonUtil.fromJson(data, BaoMingFeiEntity.class);
                if (bmfe.getResultState().equals("1")) {
                    // The fee is turned into a string, so a value of 50 appears in the dialog as
                    // "¥50".
                    ShowPay("" + bmfe.getData().getApplyMoney());
                } else {
                    ToastUtils.showToast(bmfe.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 4://支付宝支付
                stopLoading();
                // The same reply is parsed twice: PayEntity supplies the order id, and
                // AliPayEntity supplies the payment parameters.
                PayEntity pe = GsonUtil.fromJson(data, PayEntity.class);
                final AliPayEntity ape = GsonUtil.fromJson(data, AliPayEntity.class);
                if (ape.getResultState().equals("1")) {
                    indentId = pe.getData().getApplyId();
                    // On success both flags flip, so the caller is told a payment happened and the
                    // next tap opens the chat.
                    Alipay.getInstance(NeedInfoActivity.this).doPay(ape.getData().getPayParams(), new Alipay.AlipayResultCallBack() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.showToast("报名成功", Toast.LENGTH_LONG);
                            isConfirm = true;
                            isPay = true;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_baoming.setText("在线联系");
                                }
                            });
                        }

                        @Override
                        public void onDealing() {

                        }

                        @Override
                        public void onError(int error_code) {
                            // Failure and cancel are handled the same way: the order just created
                            // is closed through action 101, and the toast comes from that reply.
                            isConfirm = false;
                            startLoading(false, false);
                            model.getCloseOrder(101, indentId);
                        }

                        @Override
                        public void onCancel() {
                            isConfirm = false;
                            startLoading(false, false);
                            model.getCloseOrder(101, indentId);
                        }
                    });
                } else {
                    isConfirm = false;
                    ToastUtils.showToast(ape.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 5://微信支付
                stopLoading();
                PayEntity wpe = GsonUtil.fromJson(data, PayEntity.class);
                WeChatEntity wce = GsonUtil.fromJson(data, WeChatEntity.class);
                if (wce.getResultState().equals("1")) {
                    indentId = wpe.getData().getApplyId();
                    // The WeChat parameters are turned back into a JSON string for WXPay, and the
                    // appid is taken from the same parameter object.
                    String str = GsonUtil.toJson(wce.getData().getPayParams());
                    WXPay.getInstance(this, wce.getData().getPayParams().getAppid()).doPay(str, new WXPay.WXPayResultCallBack() {
                        @Override
                        public void onSuccess() {
                            isConfirm = true;
                            isPay = true;
                            ToastUtils.showToast("报名成功", Toast.LENGTH_LONG);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_baoming.setText("在线联系");
                                }
                            });
                        }

                        @Override
                        public void onError(int error_code) {
                            isConfirm = false;
                            startLoading(false, false);
                            model.getCloseOrder(101, indentId);
                        }

                        @Override
                        public void onCancel() {
                            isConfirm = false;
                            startLoading(false, false);
                            model.getCloseOrder(101, indentId);
                        }
                    });
                } else {
                    isConfirm = false;
                    ToastUtils.showToast(wce.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            // Reached only after a payment error or cancel has closed the order, so a successful
            // reply is reported as a cancelled payment.
            case 101:
                stopLoading();
                PublicEntity pue = GsonUtil.fromJson(data, PublicEntity.class);
                if (pue.getResultState().equals("1")) {
                    ToastUtils.showToast("支付取消", Toast.LENGTH_LONG);
                } else {
                    ToastUtils.showToast(pue.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }


    /**
     * Maps the server's code values to display labels; a requireType or lessionType not listed
     * leaves that field's text unchanged.
     */
    private void setViewData(NeedInfoEntity.DataBean.NeedMapBean data) {
        String requireType = data.getRequireType();//teacher私教 school学校培训机构 famous名师在线辅导
        if (requireType.equals("teacher")) {
            xuqiu_type.setText("私教");
        } else if (requireType.equals("school")) {
            xuqiu_type.setText("学校培训机构");
        } else if (requireType.equals("famous")) {
            xuqiu_type.setText("名师在线辅导");
        }
        // Empty grade or subject values become "", so a grade of "Grade 3" with no subject shows
        // "Grade 3 " with a trailing space.
        String gradename = TextUtils.isEmpty(data.getGradeName()) ? "" : data.getGradeName();
        String subjectname = TextUtils.isEmpty(data.getSubjectName()) ? "" : data.getSubjectName();
        kemu.setText(gradename + " " + subjectname);
        String jiaoxueWay = data.getLessionType();//school学生上门 home教师上门 network网络
        if (!TextUtils.isEmpty(jiaoxueWay)) {
            if (jiaoxueWay.equals("school")) {
                shoukefangshi.setText("学生上门");
            } else if (jiaoxueWay.equals("home")) {
                shoukefangshi.setText("教师上门");
            } else if (jiaoxueWay.equals("network")) {
                shoukefangshi.setText("网络");
            }
        } else {
            shoukefangshi.setText("不限");
        }
        // An empty teaching age is shown as the "no limit" label, like an empty lesson type above.
        age.setText(TextUtils.isEmpty(data.getTeachAge()) ? "不限" : data.getTeachAge());
        lianxiren.setText(data.getLinkMan());
        shoujihao.setText(data.getLinkPhone());
        // The whole address row is hidden when there is no address, rather than showing an empty
        // value.
        if (TextUtils.isEmpty(data.getAddress())) {
            re_dizhi.setVisibility(View.GONE);
        } else {
            re_dizhi.setVisibility(View.VISIBLE);
            tv_dizhi.setText(data.getAddress());
        }

        content_info.setText(data.getDescription());
    }


    /**
     * Any failed request, whatever its action, stops loading and shows the disconnection view; its
     * refresh button then reloads only the details.
     */
    @Override
    public void backFail(IOException errorMsg, int action) {
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
    }

    /**
     * The title bar's back button also ends up here, so both ways out return result code 132 with
     * isConfirm.
     */
    @Override
    public void onBackPressed() {
        Intent in = new Intent();
        Bundle b = new Bundle();
        b.putBoolean("isConfirm", isConfirm);
        in.putExtras(b);
        setResult(132, in);
        finish();
    }

    /**
     * Opens a bottom dialog that shows the fee; choosing a pay option closes it and creates an
     * order for applyId through action 4 (alipay) or 5 (wechat), while cancel only closes it.
     */
    private void ShowPay(final String money) {
        final QyDialog dialog = new QyDialog(NeedInfoActivity.this, R.layout.home_ios_dialog, R.style.iosDialog);
        dialog.Show(Gravity.BOTTOM, R.style.AnimBottom);
        dialog.setText(R.id.tv_money, "¥" + money);
        dialog.setOnclickLinsener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.zhifubao_pay:
                        dialog.CloseDialog();
                        startLoading(false, false);
                        model.BaoMing(4, "alipay",applyId);
                        break;
                    case R.id.weixing_pay:
                        dialog.CloseDialog();
                        startLoading(false, false);
                        model.BaoMing(5, "wechat",applyId);
                        break;
                    case R.id.cance:
                        dialog.CloseDialog();
                        break;
                }
            }
        }, R.id.zhifubao_pay, R.id.weixing_pay, R.id.cance);
    }
}
