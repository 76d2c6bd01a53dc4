/*
 * Collects a withdrawal amount, checked against the balance passed in as the "balance" extra, and
 * a payout method chosen from a radio group. It then hands both to TiXianShenQingActivity as the
 * "yue" and "payType" extras. The quanbu button fills in the whole balance text. The activity
 * registers itself with TcApplication under "TiXianActivity" when its views are set up, and
 * removes itself under the same key in onDestroy.
 */
package com.quadevan.teacher.layout.my;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.TcApplication;

public class TiXianActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    private BaseTitleBar title_bar;
    private TextView keyong_yue ,quanbu;
    private Button button ;
    private RadioGroup pay_type ;
    /**
     * The default matches the button checked in initView, so payType agrees with the screen
     * whether or not that check reaches the listener.
     */
    private String payType="银行卡";
    private EditText et_tixian;
    private String balance ;

    @Override public int findViewByLayout()
    {
        return R.layout.activity_ti_xian;
    }

    @Override public void initView()
    {
        super.initView();
        balance=getIntent().getStringExtra("balance");
        title_bar=findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("提现申请");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title, true);
        keyong_yue=findViewById(R.id.keyong_yue);
        quanbu=findViewById(R.id.quanbu);
        button = findViewById(R.id.button);
        pay_type=findViewById(R.id.pay_type);
        pay_type.check(R.id.yinhangka);
        et_tixian = findViewById(R.id.et_tixian);
        // The balance is shown exactly as it was received, without parsing.
        keyong_yue.setText("可用余额"+balance+"元");

        ((TcApplication)getApplication()).putActivity("TiXianActivity",this);


    }

    @Override public void addListener()
    {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        button.setOnClickListener(this);
        pay_type.setOnCheckedChangeListener(this);
        quanbu.setOnClickListener(this);
    }

    @Override public void onClick(View v)
    {

        int i = v.getId();
        if (i == R.id.btn_title_left)
        {
            finish();
        }
        else if (i == R.id.button)
        {
            // Checked in order: empty, then not a number (a lone "." for example), then not
            // above zero, then above balance.
            String money=et_tixian.getText().toString().trim();
            if (TextUtils.isEmpty(money)){
                ToastUtils.showToast("提现金额不能为空",Toast.LENGTH_LONG);
                return;
            }
            float float_money;
            try {
                float_money = Float.parseFloat(money);
            } catch (NumberFormatException e) {
                ToastUtils.showToast("请输入数值",Toast.LENGTH_LONG);
                return;
            }
            // With balance "100": "0" or "-5" stops here, "150" stops at the balance check below,
            // and "50" passes.
            if (float_money<=0){
                ToastUtils.showToast("提现金额不能小于0",Toast.LENGTH_LONG);
                return;
            }
            if (float_money>Float.parseFloat(balance)){
                ToastUtils.showToast("余额不足",Toast.LENGTH_LONG);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("payType",payType);
            // The trimmed text is forwarded, not the parsed float, so "50.0" stays "50.0".
            bundle.putString("yue",money);
            mystartActivity(TiXianShenQingActivity.class,bundle);
        }
        else if (i==R.id.quanbu){
            // Copies the balance text unchanged; it still goes through the checks above on submit.
            et_tixian.setText(balance);
        }
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Only the two known buttons change payType; any other id keeps the previous value.
        switch (checkedId){
            case R.id.yinhangka:
                payType="银行卡";
                break;
            case R.id.zhifubao:
                payType="支付宝";
                break;
        }
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        ((TcApplication)getApplication()).finishActivity("TiXianActivity");
    }
}
