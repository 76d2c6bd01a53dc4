/*
 * Shows two unread counts and the newest announcement title, and opens the matching screens.
 * Loading starts with request 1, the counts; its success handler sets both badges and then sends
 * request 2, whose first row supplies messageId and the title. The counts are fetched again in
 * onRestart, so returning from a child screen reloads them.
 */
package com.quadevan.teacher.layout.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.MessageListEntity;
import com.quadevan.teacher.entity.MessageManageEntity;
import com.quadevan.teacher.layout.home.model.MessageModel;
import com.quadevan.teacher.layout.web.WebViewActivity;

import java.io.IOException;

/**
 * 消息中心: 系统消息和平台公告的未读数
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private TextView tv_xitong_num, tv_gonggao_num, tv_gonggao_title;
    private MessageModel model;
    /**
     * Stays null until request 2 returns at least one row, and keeps its old value if a later list
     * is empty.
     */
    private String messageId;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_message;
    }

    @Override
    public void initView() {
        super.initView();
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.message_back);
        title_bar.setTitle("消息中心");
        title_bar.setTitleColor(Color.parseColor("#111111"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        setImmerseLayout(title_bar.layout_title, true);
        tv_xitong_num = findViewById(R.id.tv_xitong_num);
        tv_gonggao_num = findViewById(R.id.tv_gonggao_num);
        tv_gonggao_title = findViewById(R.id.tv_gonggao_title);
        model = new MessageModel(this);
        //首页据此刷新未读数
        setResult(102);
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        findViewById(R.id.re_xitong).setOnClickListener(this);
        findViewById(R.id.re_gonggao).setOnClickListener(this);
        model.setBackDataLisener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The loading indicator is shown only here, and onRestart refetches without it;
        // stopLoading runs in both backData and backFail.
        startLoading(false, true);
        model.getMessageCount(1);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the activity returns to the front, for example after XiaoxiActivity or
        // WebViewActivity closes, so the badges and title are loaded again.
        model.getMessageCount(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.re_xitong:
                mystartActivity(XiaoxiActivity.class);
                break;
            case R.id.re_gonggao:
                // Stops the tap before request 2 has filled messageId; otherwise pageType and
                // messageId go to WebViewActivity as Bundle extras.
                if (TextUtils.isEmpty(messageId)) {
                    ToastUtils.showToast("暂无公告", Toast.LENGTH_LONG);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("pageType", "平台公告");
                bundle.putString("messageId", messageId);
                mystartActivity(WebViewActivity.class, bundle);
                break;
        }
    }

    /**
     * Hides the badge for zero or negative counts and caps the text at 99+: 0 hides it, 5 shows
     * "5", and both 99 and 150 show "99+".
     */
    private void setCount(TextView view, int count) {
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.setText(count >= 99 ? "99+" : count + "");
    }

    @Override
    public void backData(String data, int requestCode) {
        // Runs for every response, whichever request code it carries.
        stopLoading();
        switch (requestCode) {
            case 1:
                MessageManageEntity entity = GsonUtil.fromJson(data, MessageManageEntity.class);
                // A resultState of "1" means success; any other value shows the server msg, and
                // request 2 is then not sent.
                if (entity.getResultState().equals("1")) {
                    setCount(tv_xitong_num, entity.getData().getSysMap().getSysMessage());
                    setCount(tv_gonggao_num, entity.getData().getBroadcastMap().getBroadcastMessage());
                    //取列表会把公告记为已读, 所以先取未读数
                    model.RequestNetWork(2, "broadcast");
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 2: //最新一条公告
                MessageListEntity list = GsonUtil.fromJson(data, MessageListEntity.class);
                if (list.getResultState().equals("1")) {
                    // Only row 0 is read; an empty list leaves messageId and the title unchanged.
                    if (list.getData().getListMap().size() > 0) {
                        MessageListEntity.DataBean.ListMapBean first = list.getData().getListMap().get(0);
                        messageId = first.getId();
                        tv_gonggao_title.setText(first.getTitle());
                    }
                } else {
                    ToastUtils.showToast(list.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        stopLoading();
        ToastUtils.showToast("网络异常", Toast.LENGTH_LONG);
    }
}
