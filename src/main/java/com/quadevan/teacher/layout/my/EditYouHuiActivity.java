/*
 * Edits or creates a purchase offer of the form "buy N lessons, get M free", together with which
 * kind of lesson it applies to. Values from the starting Intent fill the form. Two checkboxes are
 * kept in step with the useObj string, and their listeners make sure at least one box stays
 * checked. Submitting checks the inputs and sends them through YouHuiModel with tag 2. The reply
 * comes back through backData on success or backFail on a network error. backFail swaps the form
 * for a retry panel.
 */
package com.quadevan.teacher.layout.my;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.quadevan.teacher.entity.AddYouHuiEntity;
import com.quadevan.teacher.layout.my.model.YouHuiModel;

import java.io.IOException;
import java.util.HashMap;

public class EditYouHuiActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    private LinearLayout ll_parent;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    private EditText tv_buyTimes, tv_giveTimes;
    private YouHuiModel model;
    private String id;
    /**
     * These come from the starting Intent. useObj is then rewritten by the checkbox listeners, and
     * its current value is what gets submitted.
     */
    private String buyTimes, giveTimes, useObj;
    private CheckBox radio_child1, radio_child2;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_edit_you_hui;
    }

    @Override
    public void initView() {
        super.initView();
        ll_parent = findViewById(R.id.ll_parent);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        // A non-null id means an existing offer is being edited: the form is filled in below and
        // the id is sent back with the save request.
        id = getIntent().getStringExtra("id");
        buyTimes = getIntent().getStringExtra("buyTimes");
        giveTimes = getIntent().getStringExtra("giveTimes");
        // 可使用对象：all / online / private
        useObj = getIntent().getStringExtra("useObj");
        // Without this default, the useObj.equals calls below and the submitted map would have no
        // audience value when the extra is missing.
        if (useObj==null){
            useObj="online";
        }
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("编辑课程");
        title_bar.setRightTxt("提交");

        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));//右边字体颜色
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        radio_child1 = findViewById(R.id.radio_child1);
        radio_child2 = findViewById(R.id.radio_child2);
        // This is the starting state for a new entry and matches the "online" default of useObj.
        radio_child1.setChecked(true);

        tv_buyTimes = findViewById(R.id.tv_buyTimes);
        tv_giveTimes = findViewById(R.id.tv_giveTimes);
        model = new YouHuiModel(this);

        if (id != null) {
            tv_buyTimes.setText(buyTimes);
            tv_giveTimes.setText(giveTimes);

            // Each known useObj value maps to a pair of checkbox states; any other value leaves
            // both boxes as they were set above.
            if (useObj.equals("all")) {
                radio_child1.setChecked(true);
                radio_child2.setChecked(true);
            } else if (useObj.equals("online")) {
                radio_child1.setChecked(true);
                radio_child2.setChecked(false);
            } else if (useObj.equals("private")) {
                radio_child1.setChecked(false);
                radio_child2.setChecked(true);
            }
        }


    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);//右边按钮监听
        model.setBackDataLisener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);

        // Unchecking one box forces the other on, so the pair never ends up empty. For example,
        // with both boxes checked ("all"), unchecking the first sets useObj to "private". The
        // second box is already on, so setChecked does not change it and no second callback runs.
        radio_child1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (radio_child2.isChecked()) {
                        useObj = "all";
                    } else {
                        useObj = "online";
                    }
                } else {
                    useObj = "private";
                    // If the second box is still off at this point, checking it fires the second
                    // listener. That listener sees the first box unchecked and also settles on
                    // "private".
                    radio_child2.setChecked(true);
                    if (!radio_child2.isChecked()) {
                        radio_child2.setChecked(true);
                    }

                }
            }

        });
        radio_child2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (radio_child1.isChecked()) {
                        useObj = "all";
                    } else {
                        useObj = "private";
                    }
                } else {
                    // Checking the first box here fires its listener with isChecked true and the
                    // second box off, so useObj stays "online".
                    useObj = "online";
                    if (!radio_child1.isChecked()) {
                        radio_child1.setChecked(true);
                    }
                }
            }
        });
    }


    /**
     * 添加
     */

    private void getInputValue() {
        // The text is trimmed, so a field that holds only spaces counts as empty and is rejected
        // below.
        String tv_buyTimes1 = tv_buyTimes.getText().toString().trim();
        String tv_giveTimes1 = tv_giveTimes.getText().toString().trim();

        if (TextUtils.isEmpty(tv_buyTimes1)) {
            ToastUtils.showToast("购买课时不能为空", Toast.LENGTH_LONG);
            return;
        }

        if (TextUtils.isEmpty(tv_giveTimes1)) {
            ToastUtils.showToast("赠送课时不能为空", Toast.LENGTH_LONG);
            return;
        }

        // Keys buyTimes, giveTimes and useObj are always sent. The id key is added only when
        // editing, which is what tells an update apart from a new offer in the request.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("buyTimes", tv_buyTimes1);
        map.put("giveTimes", tv_giveTimes1);
        map.put("useObj", useObj);
        if (id != null) {
            map.put("id", id);
        }

        startLoading(false, false);
        // Tag 2 is the value backData checks, so its handling only runs for this request.
        model.AddYouHui(2, map);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                getInputValue();
                break;
            // The retry button on the disconnection panel simply resubmits whatever is currently
            // in the form.
            case R.id.disconnection_refresh:
                getInputValue();
                break;
        }
    }


    @Override
    public void backData(String value, int tag) {
        // Any reply, including a failed result state, means the network worked, so the retry panel
        // is hidden and the form shown again.
        disconnection_parent.setVisibility(View.GONE);
        ll_parent.setVisibility(View.VISIBLE);
        if (tag == 2) {
            stopLoading();
            AddYouHuiEntity entity = GsonUtil.fromJson(value, AddYouHuiEntity.class);
            // A result state of "1" means success. Any other value shows the server's message and
            // keeps the screen open so the user can correct the input.
            if (entity.getResultState().equals("1")) {
                // The success text depends on whether this was a new offer (no id) or an edit.
                if (TextUtils.isEmpty(id)) {
                    ToastUtils.showToast("保存成功", Toast.LENGTH_LONG);
                } else {
                    ToastUtils.showToast("修改成功", Toast.LENGTH_LONG);
                }
                finish();
            } else {
                ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void backFail(IOException e, int tag) {
        // The loading indicator is stopped before the form is replaced by the retry panel.
        // Otherwise it would stay over the error view.
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        ll_parent.setVisibility(View.GONE);
        disconnection_refresh.setText("重试");
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press starts the check for hiding the keyboard. The event is then passed on
        // normally so the touched view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        // When no view in the window consumed the event, it falls back to the activity's own
        // onTouchEvent.
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // The method returns true only when an EditText has focus and the touch lies outside it.
        // For example, a field at window position (40, 300) that is 200×60 spans x 40–240 and y
        // 300–360. A tap at (100, 320) returns false, and a tap at (100, 400) returns true. The
        // comparisons are strict, so a tap exactly on an edge counts as outside.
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
