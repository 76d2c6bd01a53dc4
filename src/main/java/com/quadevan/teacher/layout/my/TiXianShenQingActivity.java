/*
 * Collects a withdrawal request. The launching screen passes the payout type and the balance as
 * intent extras. The user types the account twice and a receiver name, and for bank-card payouts
 * also picks a bank from a fixed list. initView must run before addListener, because both read
 * payType and the views found in initView. Submitting validates the fields and sends request 1
 * through TiXianModel. backData and backFail answer it: success closes this screen and the one
 * registered as "TiXianActivity", while failure shows an overlay whose retry button submits the
 * form again.
 */
package com.quadevan.teacher.layout.my;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.TcApplication;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.TiXianModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description：提现申请
 */

public class TiXianShenQingActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private BaseTitleBar title_bar;
    private EditText tixian_zhanghao1;
    private EditText tixian_zhanghao2;

    private Button tijiao;

    private TextView user_account;

    private RelativeLayout tixianzhanghu;

    /**
     * Server-side code for the payout method, set from payType in initView; it stays null when
     * payType matches neither option.
     */
    private String payWay;

    private String payType;//支付方式

    private EditText username;

    private ImageView img_tag;
    /**
     * Balance string taken from the intent and sent unchanged as payMoney, so the request always
     * asks for the whole passed amount.
     */
    private String yue;

    private TiXianModel model;//模型类

    //请求失败遮罩
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;

    @Override
    public int findViewByLayout() {

        return R.layout.activity_ti_xian_shen_qing;
    }

    @Override
    public void initView() {
        super.initView();

        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("提现申请");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title,true);

        //请求失败的遮罩
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);

        // payType is later compared with equals() on the extra itself, so the launching intent has
        // to supply it.
        payType = getIntent().getStringExtra("payType");
        yue = getIntent().getStringExtra("yue");
        user_account = findViewById(R.id.user_account);
        tixianzhanghu = findViewById(R.id.tixianzhanghu);
        tijiao = findViewById(R.id.tijiao);
        img_tag = findViewById(R.id.img_tag);
        // For bank cards the bank row shows img_tag and a hint asking for a bank; a payType
        // matching neither branch leaves img_tag at its layout visibility.
        if (payType.equals("银行卡")){
            payWay = "bankCard";
            img_tag.setVisibility(View.VISIBLE);
            user_account.setHint("选择银行");
        }else if (payType.equals("支付宝")){
            img_tag.setVisibility(View.GONE);
            payWay = "alipay";
        }

        model = new TiXianModel(this);

        tixian_zhanghao1 = findViewById(R.id.tixian_zhanghao1);
        tixian_zhanghao2 = findViewById(R.id.tixian_zhanghao2);
        username = findViewById(R.id.username);
    }

    @Override
    public void addListener() {
        super.addListener();

        // Only bank-card payouts can open the bank picker; for other types the row gets no click
        // listener.
        if (payType.equals("银行卡")){
            tixianzhanghu.setOnClickListener(this);
        }

        title_bar.setLeftLayoutClickListener(this);
        model.setBackDataLisener(this);
        tijiao.setOnClickListener(this);

        disconnection_refresh.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.tixianzhanghu:
                SelectAccount();
                break;
            case R.id.tijiao:
                getInputValue();
                break;
            // Retrying after a failed request reruns the full validation and submission with
            // whatever is still in the fields.
            case R.id.disconnection_refresh:
                getInputValue();
                break;
        }
    }

    /**
     * Builds a one-level picker over five fixed bank names. The selected index options1 maps
     * straight back into list, e.g. index 3 writes the fourth name into user_account, which
     * getInputValue later sends as bankName.
     */
    private void SelectAccount() {
        final List<String> list = new ArrayList<>();

        list.add("工商银行");
        list.add("建设银行");
        list.add("农业银行");
        list.add("招商银行");
        list.add("中国银行");

        /**
         *
         * 初始化  选项默认显示
         */
        final OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String name = list.get(options1);

                user_account.setText(name);
            }
        }).setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)
                .build();

        pvCustomOptions.setPicker(list);//只设置一级

        pvCustomOptions.show();
    }

    /**
     * 获取输入框的值
     */
    private void getInputValue() {
        String zhanghao1 = tixian_zhanghao1.getText().toString().trim();
        String zhanghao2 = tixian_zhanghao2.getText().toString().trim();
        String userName = username.getText().toString().trim();

        if (TextUtils.isEmpty(zhanghao1)){
            ToastUtils.showToast("提现账号不能为空",Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(zhanghao2)){
            ToastUtils.showToast("提现账号不能为空",Toast.LENGTH_LONG);
            return;
        }
        if (!zhanghao1.equals(zhanghao2)){
            ToastUtils.showToast("提现账号不一致",Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(userName)){
            ToastUtils.showToast("提现用户名不能为空",Toast.LENGTH_LONG);
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        if (payType.equals("银行卡")){
            String bank = user_account.getText().toString().trim();
            if (TextUtils.isEmpty(bank)){
                ToastUtils.showToast("请选择银行",Toast.LENGTH_LONG);
                return;
            }

            hashMap.put("bankName",bank);
        }

        hashMap.put("payMoney",yue);
        hashMap.put("payWay",payWay);
        hashMap.put("moneyAccount",zhanghao1);
        hashMap.put("receiveName",userName);


        // The loading indicator stays up until backData or backFail calls stopLoading.
        startLoading(false,false);
        model.RequestTiXian(1,hashMap);

    }

    @Override
    public void backData(String data, int request) {
        // Any response means the network is reachable, so the failure view is hidden.
        disconnection_parent.setVisibility(View.GONE);
        if (request == 1){
            stopLoading();
            PublicEntity entity = GsonUtil.fromJson(data, PublicEntity.class);
            if (entity.getResultState().equals("1")){
                ToastUtils.showToast("提现成功",Toast.LENGTH_LONG);
                //通知上个界面关闭
                ((TcApplication) getApplication()).finishActivity("TiXianActivity");
                // finish() is posted to the main looper instead of being called directly, so it
                // runs after this callback and the toast call return.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });

            }else {
                ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
            }
        }

    }

    @Override
    public void backFail(IOException e, int request) {
        stopLoading();
        // The overlay's refresh button is wired in onClick back to getInputValue, so this label
        // turns it into a resubmit.
        disconnection_parent.setVisibility(View.VISIBLE);
        disconnection_refresh.setText("重试");
    }
}
