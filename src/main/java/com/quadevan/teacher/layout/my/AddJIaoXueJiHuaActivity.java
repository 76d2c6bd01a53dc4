/*
 * Lets a teacher enter one text entry for the given indentId: a teaching plan, a
 * classroom-performance note or a homework note, chosen by the pageType extra. initView sets the
 * title, hint and button text for each pageType. getInputValue sends the text through IndentModel
 * with request code 10, 11 or 12, and backData switches on that code. Plans go through savePlan
 * and return the saved text to the caller. Performance and homework share one endpoint and differ
 * only in the type field. A failed request shows a retry panel that resends the current text.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.IndentModel;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

/***
 * 添加教学计划
 */
public class AddJIaoXueJiHuaActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    private EditText et_content;
    private int pageType;
    /**
     * Category sent with performance and homework entries: "view" for pageType 2 and "work" for
     * pageType 3. It is left unset for plans, which do not send it.
     */
    private String type;
    /**
     * Incoming plan text. When it is non-empty the page opens prefilled with the edit label. After
     * a plan submit it holds the submitted text so backData can return it.
     */
    private String plan;
    private String indentId;
    private IndentModel model;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_add_jiao_xue_ji_hua;
    }

    @Override
    public void initView() {
        super.initView();
        pageType = getIntent().getExtras().getInt("pageType");//1 教学计划 2 课堂表现 3 课后作业
        indentId = getIntent().getExtras().getString("indentId");
        plan = getIntent().getExtras().getString("plan");
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        et_content = findViewById(R.id.et_content);
        if (pageType == 1) {

            title_bar.setTitle("添加计划");
            et_content.setHint("添加教学计划，200字以内");
            if (!TextUtils.isEmpty(plan)) {
                title_bar.setRightTxt("修改");
                et_content.setText(plan);
            } else {

                title_bar.setRightTxt("提交");
            }

        } else if (pageType == 2) {
            title_bar.setTitle("添加表现");

            title_bar.setRightTxt("提交");
            et_content.setHint("添加课堂表现，200字以内");
            type = "view";
        } else if (pageType == 3) {
            et_content.setHint("添加课后作业，200字以内");
            title_bar.setTitle("添加作业");
            title_bar.setRightTxt("提交");
            type = "work";
        }
        et_content.setSelection(et_content.getText().toString().length());//让光标在最后面
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title, true);
        // addListener calls model.setBackDataLisener, so the model must be created before
        // addListener runs.
        model =new IndentModel(this);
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
     * Blank or whitespace-only input only shows a toast and sends nothing. The request code passed
     * to the model comes back as backData's type argument and selects how the response is handled.
     */
    private void getInputValue() {
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("内容不能为空", Toast.LENGTH_LONG);
            return;
        }
        // The map is sent only for pageType 2 and 3. The plan path passes indentId and content to
        // savePlan directly.
        HashMap<String, String> params=new HashMap<>();
        params.put("indentId",indentId);
        if (pageType == 1) {
            // Stored before the request so that a successful save can hand this exact text back to
            // the caller.
            plan=content;
            startLoading(false,false);
            model.savePlan(10, indentId,content);
        } else {//添加课堂表现或作业
            params.put("type",type);
            params.put("content",content);
            if (pageType == 2) {
                //课堂表现
                startLoading(false, false);
                model.RequestAddInfo(11, Contents.PUBLIC_URL + "indentLearnLogApi/auth/saveIndentEducation.app", params);
            } else if (pageType == 3) {
                startLoading(false, false);
                model.RequestAddInfo(12, Contents.PUBLIC_URL + "indentLearnLogApi/auth/saveIndentEducation.app", params);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry button on the failure panel resubmits the current text.
            case R.id.disconnection_refresh:
                getInputValue();
                break;
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                getInputValue();
                break;

        }
    }

    @Override
    public void backData(String result, int type) {
        // Any response, whatever its state, hides the failure panel shown by backFail.
        disconnection_parent.setVisibility(View.GONE);
        switch (type) {
            case 10://添加计划
                stopLoading();
                PublicEntity entity=GsonUtil.fromJson(result,PublicEntity.class);
                // A resultState of "1" means success. Any other value shows the server's msg and
                // keeps the page open so the text can be edited and sent again.
                if(entity.getResultState().equals("1")){
                    ToastUtils.showToast("教学计划添加成功",Toast.LENGTH_LONG);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("plan",plan);
                    intent.putExtras(bundle);
                    // Result code 182 with the "plan" extra lets the caller show the new plan.
                    setResult(182, intent);
                    finish();
                }else{
                    ToastUtils.showToast(entity.getMsg(),Toast.LENGTH_LONG);
                }

                break;
            case 11:
                stopLoading();
                PublicEntity entity1=GsonUtil.fromJson(result,PublicEntity.class);
                if(entity1.getResultState().equals("1")){
                    ToastUtils.showToast("课堂表现添加成功",Toast.LENGTH_LONG);
                    finish();
                }else{
                    ToastUtils.showToast(entity1.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 12:
                stopLoading();
                PublicEntity entity2=GsonUtil.fromJson(result,PublicEntity.class);
                if(entity2.getResultState().equals("1")){
                    ToastUtils.showToast("课后作业添加成功",Toast.LENGTH_LONG);
                    finish();
                }else{
                    ToastUtils.showToast(entity2.getMsg(),Toast.LENGTH_LONG);
                }
                break;
        }
    }
    @Override
    public void backFail(IOException e, int type) {
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        disconnection_refresh.setText("重试");
    }
}
