/*
 * Shows one order's details and lets the user act on it, using the order id passed in the intent
 * extras. initData sends request 1 through IndentInfoModel. backData receives the JSON reply,
 * parses it and passes the order to setViewData, which stores userId, plan, commentId and
 * totalTimes and sets which views are visible based on the order state. Button clicks open chat,
 * homework, plan or reply screens keyed by the same id, or send request 2 to start the course.
 * onActivityResult updates the reply status and plan, and onBackFinish returns ismodifyStatus,
 * isRemove and plan to the caller before closing.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.RectOutImag;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.IndentInfoEntity;
import com.quadevan.teacher.layout.my.entity.UploadEntity;
import com.quadevan.teacher.layout.my.model.IndentInfoModel;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;

/**
 * One instance handles every click and every model response: clicks are told apart by view id, and
 * responses by the request number given to the model.
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private IndentInfoModel model;
    private String indentId;
    private RelativeLayout re_dizhi, re_jieshu, re_start_time, re_end_time, re_jinxinzhong, re_weikaishi, re_guimo;

    private TextView dingdan_status, shenyu_time, kemu, fangshi, guimo, dizhi, bianhao, danjia, keshi, zongshu,
            zhifu, times, tv_shifu, name_tag1, user_names, tv_kemu_tag, tv_start_time, end_time;
    private ImageView img_tag;
    private String userId;
    private String plan;
    private String linkPhone;
    private String commentId;
    /**
     * Copied from the loaded order and sent to the plan editor as totalCourseNum; it stays 0 until
     * request 1 succeeds.
     */
    private int totalTimes;
    /**
     * Read from the launching intent with a default of 0, and later passed to setResult as the
     * result code rather than as a request code.
     */
    private int requstcode;
    /**
     * Set to true after a successful start-course request or after the reply screen returns data,
     * so the caller knows the order changed.
     */
    private boolean ismodifyStatus;
    private boolean isRemove;
    /**
     * Taken from the loaded order; in the ended state, 1 selects the replied label instead of the
     * awaiting-reply label.
     */
    private int isBack;

    @Override
    public void initView() {
        super.initView();
        title_bar = findViewById(R.id.title_bar);
        tv_start_time = findViewById(R.id.tv_start_time);
        end_time = findViewById(R.id.end_time);
        requstcode = getIntent().getIntExtra("requstcode", 0);
        re_weikaishi = findViewById(R.id.re_weikaishi);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        button = findViewById(R.id.button);
        tv_kemu_tag = findViewById(R.id.tv_kemu_tag);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        re_jinxinzhong = findViewById(R.id.re_jinxinzhong);
        re_start_time = findViewById(R.id.re_start_time);
        re_end_time = findViewById(R.id.re_end_time);
        tv_shifu = findViewById(R.id.tv_shifu);
        button13 = findViewById(R.id.button13);
        re_jieshu = findViewById(R.id.re_jieshu);
        re_dizhi = findViewById(R.id.re_dizhi);
        button1 = findViewById(R.id.button1);
        button2 = findViewById(R.id.button2);
        button3 = findViewById(R.id.button3);
        button4 = findViewById(R.id.button4);
        button5 = findViewById(R.id.button5);
        button6 = findViewById(R.id.button6);
        re_guimo = findViewById(R.id.re_guimo);
        title_bar.setLeftImageResource(R.drawable.message_back);
        title_bar.setTitle("订单详情");
        title_bar.setTitleColor(Color.parseColor("#111111"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        setImmerseLayout(title_bar.layout_title, true);
        // The caller must put indentId in the extras, because every request and every screen
        // opened from here is keyed by it.
        indentId = getIntent().getExtras().getString("indentId");
        dingdan_status = findViewById(R.id.dingdan_status);
        shenyu_time = findViewById(R.id.shenyu_time);
        img_tag = findViewById(R.id.img_tag);
        // The model is created here, so it must exist before initData sends a request and
        // addListener registers this activity as its listener.
        model = new IndentInfoModel(this);
        user_icon = findViewById(R.id.user_icon);
        name_tag1 = findViewById(R.id.name_tag1);
        user_names = findViewById(R.id.user_names);
        kemu = findViewById(R.id.kemu);
        fangshi = findViewById(R.id.fangshi);
        guimo = findViewById(R.id.guimo);
        dizhi = findViewById(R.id.dizhi);
        bianhao = findViewById(R.id.bianhao);
        danjia = findViewById(R.id.danjia);
        keshi = findViewById(R.id.keshi);
        zongshu = findViewById(R.id.zongshu);
        zhifu = findViewById(R.id.zhifu);
        times = findViewById(R.id.times);

    }

    @Override
    public void initData() {
        super.initData();
        startLoading(false, true);
        // Request number 1 marks a detail load; backData and the refresh button both rely on this
        // number.
        model.RequestNetWork(1, indentId);
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        // Registers this activity so backData and backFail receive the replies to requests 1 and
        // 2.
        model.setBackDataLisener(this);
        button.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button13.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_order_info;

    }

    private RectOutImag user_icon;
    private TextView button13, button, button1, button2, button3, button4, button5, button6;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the plan editor with the order id and total hours under request code 182,
            // which is the same launch that button13 does, so onActivityResult handles both the
            // same way.
            case R.id.button:
                Bundle bundle = new Bundle();
                bundle.putString("indentId", indentId);
                bundle.putInt("totalCourseNum", totalTimes);
                mystartActivityForResult(NewAddJiaoXueJihuaActivity.class, bundle, 182);
                break;
            // Sends request 2 to start the course; its reply is handled in the second branch of
            // backData.
            case R.id.button2:
                startLoading(false, false);
                model.RequestKaiKe(2, indentId);
                break;
            // Opens a chat with the order's user; userId is only set once setViewData has run.
            case R.id.button1:
                NimUIKit.startP2PSession(this, userId);
                break;
            case R.id.button3:
                NimUIKit.startP2PSession(this, userId);
                break;
            case R.id.button4:
                Bundle bundle2 = new Bundle();
                bundle2.putString("indentId", indentId);
                mystartActivity(HomeWorkListActivity.class, bundle2);
                break;
            case R.id.button5:
                Bundle bundle1 = new Bundle();
                bundle1.putString("indentId", indentId);
                mystartActivity(JiaoXueJiHuaListActivity.class, bundle1);
                break;
            case R.id.button13:
                Bundle bundle3 = new Bundle();
                bundle3.putString("indentId", indentId);
                bundle3.putInt("totalCourseNum", totalTimes);
                mystartActivityForResult(NewAddJiaoXueJihuaActivity.class, bundle3, 182);
                break;
            // Opens the reply screen for the order's comment under request code 111, which makes
            // onActivityResult mark the order as replied.
            case R.id.button6:
                Bundle bundle4 = new Bundle();
                bundle4.putString("id", commentId);
                mystartActivityForResult(HuiFuActivity.class, bundle4, 111);
                break;
            // Retrying after a failure sends only request 1 again, even if the failed call was
            // request 2.
            case R.id.disconnection_refresh:
                startLoading(false, true);
                model.RequestNetWork(1, indentId);
                break;
            // The title-bar back button closes the screen directly without setting a result,
            // unlike onBackPressed, which goes through onBackFinish.
            case R.id.btn_title_left:

                finish();
                break;
        }
    }

    @Override
    public void backData(String json, int request) {
        // Any reply, for either request, hides the disconnection panel that backFail may have
        // shown.
        disconnection_parent.setVisibility(View.GONE);
        switch (request) {
            case 1:
                Log.v("map", "订单详情=" + json);
                stopLoading();
                IndentInfoEntity entity = GsonUtil.fromJson(json, IndentInfoEntity.class);
                // A resultState of "1" means success; any other value shows the server's message
                // as a toast and leaves the views unchanged.
                if (entity.getResultState().equals("1")) {
                    if (entity.getData().getListMap() != null) {
                        setViewData(entity.getData().getListMap());
                    } else {
                        ToastUtils.showToast("没有数据", Toast.LENGTH_LONG);
                    }
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 2:
                //发起开课
                stopLoading();
                UploadEntity entity2 = GsonUtil.fromJson(json, UploadEntity.class);
                // On success the change is flagged and the screen closes right away through
                // onBackFinish, so the caller receives ismodifyStatus set to true.
                if (entity2.getResultState().equals("1")) {
                    button1.setVisibility(View.GONE);
                    ToastUtils.showToast("已发起开课", Toast.LENGTH_SHORT);
                    ismodifyStatus = true;
                    onBackFinish();
                } else {
                    ToastUtils.showToast(entity2.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int type) {
        stopLoading();
        // An IOException from either request shows the disconnection panel, whose refresh button
        // sends request 1 again.
        disconnection_parent.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the values needed by later clicks and results, then sets visibility for states 2, 3,
     * 4 and 20; any other state leaves those views as they were.
     */
    private void setViewData(IndentInfoEntity.DataBean.ListMapBean info) {
        isBack = info.getIsBack();
        userId = info.getUserId();
        plan = info.getPlan();
        linkPhone = info.getUserPhone();
        commentId = info.getCommentId();
        totalTimes = info.getTotalTimes();
        final int state = info.getState();
        // States 2 and 20 show the same "not started" layout and differ only in button2, which is
        // shown for state 2 and hidden for state 20.
        if (state == 2) {
            dingdan_status.setText("未开始");
            shenyu_time.setVisibility(View.GONE);
            re_weikaishi.setVisibility(View.VISIBLE);
            re_jieshu.setVisibility(View.GONE);
            re_jinxinzhong.setVisibility(View.GONE);
            button2.setVisibility(View.VISIBLE);
            re_start_time.setVisibility(View.GONE);
            re_end_time.setVisibility(View.GONE);
        } else if (state == 3) {
            dingdan_status.setText("进行中");
            shenyu_time.setVisibility(View.GONE);
            re_weikaishi.setVisibility(View.GONE);
            re_jieshu.setVisibility(View.GONE);
            re_jinxinzhong.setVisibility(View.VISIBLE);
            re_start_time.setVisibility(View.VISIBLE);
            re_end_time.setVisibility(View.GONE);
        } else if (state == 4) {
            dingdan_status.setText("已结束");
            re_weikaishi.setVisibility(View.GONE);
            re_jinxinzhong.setVisibility(View.GONE);
            shenyu_time.setVisibility(View.VISIBLE);
            re_start_time.setVisibility(View.VISIBLE);
            re_end_time.setVisibility(View.VISIBLE);
            // For an ended order: if not yet evaluated, re_jieshu is hidden; if evaluated, isBack
            // of 1 means already replied and re_jieshu stays hidden, otherwise it shows as
            // awaiting a reply.
            if (info.getIsEvaluate() == 0) {
                shenyu_time.setText("未评价");
                re_jieshu.setVisibility(View.GONE);
            } else {
                if (isBack == 1) {
                    shenyu_time.setText("已回复");
                    re_jieshu.setVisibility(View.GONE);
                } else {
                    shenyu_time.setText("待回复");
                    re_jieshu.setVisibility(View.VISIBLE);
                }
            }
        } else if (state == 20) {
            dingdan_status.setText("未开始");
            shenyu_time.setVisibility(View.GONE);
            re_weikaishi.setVisibility(View.VISIBLE);
            re_jieshu.setVisibility(View.GONE);
            re_jinxinzhong.setVisibility(View.GONE);
            button2.setVisibility(View.GONE);
            re_end_time.setVisibility(View.GONE);
            re_start_time.setVisibility(View.GONE);
        }
        // The image URL is built by putting Contents.PUBLIC_URL in front of the relative path from
        // the server.
        ImageLoadUtils.showImageView(this, R.drawable.ic_stub, Contents.PUBLIC_URL + info.getHeadImg(),
                user_icon);
        name_tag1.setText(TextUtils.isEmpty(info.getCourseName()) ? "" : info.getCourseName());
        user_names.setText(TextUtils.isEmpty(info.getNickname()) ? "" : info.getNickname());
        String orderType = info.getOrderType();
        if (!TextUtils.isEmpty(orderType) && orderType.equals("audition")) {
            img_tag.setVisibility(View.VISIBLE);
        } else {
            img_tag.setVisibility(View.GONE);
        }
        String gradeName = TextUtils.isEmpty(info.getGrade()) ? "" : info.getGrade();
        String gradeSonName = TextUtils.isEmpty(info.getGradeSonName()) ? "" : info.getGradeSonName();
        // Parts that are null or empty become "", so a grade "A" with no sub-grade and a subject
        // "B" with sub-subject "C" gives kemu the text "A BC".
        String grade = gradeName + gradeSonName;
        String subjectName = TextUtils.isEmpty(info.getSubject()) ? "" : info.getSubject();
        String subjectSonNames = TextUtils.isEmpty(info.getSubjectSonNames()) ? "" : info.getSubjectSonNames();

        String subject = subjectName + subjectSonNames;
        kemu.setText(grade + " " + subject);

        // Only goSchool and goHome have their own labels; any other teachType shows the
        // online-teaching label.
        String teachType = info.getTeachType();
        if (teachType.equals("goSchool")) {
            fangshi.setText("学生上门");
        } else if (teachType.equals("goHome")) {
            fangshi.setText("教师上门");
        } else {
            fangshi.setText("网络授课");
        }
        // Only "squad" shows the class-size row; "online" and "private" hide it, and any other
        // value leaves it as it was.
        String courseType = info.getCourseType();
        if (courseType.equals("online")) {
            re_guimo.setVisibility(View.GONE);
        } else if (courseType.equals("private")) {
            re_guimo.setVisibility(View.GONE);
        } else if (courseType.equals("squad")) {
            re_guimo.setVisibility(View.VISIBLE);
            guimo.setText(info.getCourseSize());
        }
        if (TextUtils.isEmpty(info.getAddress())) {
            re_dizhi.setVisibility(View.GONE);
        } else {
            re_dizhi.setVisibility(View.VISIBLE);
            dizhi.setText(info.getAddress());
        }
        bianhao.setText("NO." + info.getIndentNum());
        // Group orders show the group price and all other orders show the unit price, so a
        // unitPrice of 100 shows "100/小时".
        if ("group".equals(info.getOrderType())) {
            danjia.setText(info.getGroupPrice() + "/小时");
        } else {
            danjia.setText(info.getUnitPrice() + "/小时");
        }
        // With courseNum 10, unitTimes 2 and extraTimes 1 the text is "10次*2小时+1小时"; when
        // extraTimes is 0 the "+…小时" suffix is left off.
        if (info.getExtraTimes() > 0) {
            keshi.setText(info.getCourseNum() + "次*" + info.getUnitTimes() + "小时+" + info.getExtraTimes() + "小时");
        } else {
            keshi.setText(info.getCourseNum() + "次*" + info.getUnitTimes() + "小时");
        }
        zongshu.setText(info.getTotalTimes() + "小时");
        // Only "alipay" and "wechat" map to a label; for any other payWay, s stays null when it is
        // passed to setText.
        String s = null;
        if (info.getPayWay().equals("alipay")) {
            s = "支付宝";
        } else if (info.getPayWay().equals("wechat")) {
            s = "微信";
        }
        zhifu.setText(s);
        times.setText(info.getCreateTime());
        tv_shifu.setText("¥" + info.getRealTotalMoney());
        tv_start_time.setText(TextUtils.isEmpty(info.getStartTime()) ? "" : info.getStartTime());
        end_time.setText(TextUtils.isEmpty(info.getEndTime()) ? "" : info.getEndTime());

    }

    /**
     * Packs the change flags and the latest plan for the caller and closes the screen; the caller
     * has to compare the result code against the requstcode value it sent.
     */
    private void onBackFinish() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("ismodifyStatus", ismodifyStatus);
        bundle.putBoolean("isRemove", isRemove);
        bundle.putString("plan", plan);
        intent.putExtras(bundle);
        setResult(requstcode, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns without doing anything when a child screen closes without result data, so
        // neither the reply status nor the plan changes.
        if (data == null) return;
        // Any data returned from the reply screen hides re_jieshu, sets the replied label and
        // flags the order as changed, whatever the result code is.
        if (requestCode == 111) {
            re_jieshu.setVisibility(View.GONE);
            shenyu_time.setText("已回复");
            ismodifyStatus = true;
        } else if (requestCode == 182) {
            String plan = data.getStringExtra("plan");
            if (!TextUtils.isEmpty(plan)) {
                this.plan = plan;
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBackFinish();
    }
}
