/*
 * Edits one profile field, chosen by the "pageType" extra, and hands the result back to the
 * calling screen. Some page types validate the trimmed input and return it at once through
 * setResult; others send it through UploadTextModel and return it only after the server confirms.
 * initView sets the title, length limit and input type for the page type and pre-fills the "value"
 * extra, and addListener wires the title buttons, the retry views and the model callback. Each
 * upload passes a request type that backData switches on to parse a PublicEntity and pick the
 * result code, while backFail swaps the form for a retry panel. The cached "userType" decides
 * between UpLoadInfo and uploadJiGouInfo.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.my.model.UploadTextModel;
import com.quadevan.teacher.wangyiyun.NIMInitHelp;

import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 更改相关信息
 */

public class UpdateUserInfoActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    /**
     * The single input field; initView replaces its filters, and sometimes its input type,
     * according to the page type.
     */
    private EditText et_input;
    private BaseTitleBar title_bar;
    /**
     * Retry panel that backFail shows in place of ll_parent; backData hides it again.
     */
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    /**
     * Form container, toggled opposite to disconnection_parent so only one of the two is visible
     * after a reply.
     */
    private LinearLayout ll_parent;

    /**
     * Starts as the "value" extra and is overwritten with the trimmed input on each save; backData
     * echoes it to the caller and the retry branch resends it, so it must hold the submitted text
     * before any upload is started.
     */
    private String Values;
    /**
     * Drives both the screen setup in initView and the action in onClick; a value neither handles
     * keeps the default title bar, and save then does nothing beyond the empty-input check.
     */
    private int page_type;
    /**
     * Performs the uploads; its replies come back through backData or backFail carrying the
     * request type passed to it.
     */
    private UploadTextModel model;

    /**
     * 用户类型，"teacher" 为老师，否则为机构
     */
    private String userType;
    /**
     * 特色服务标签
     */
    private String tags;

    /**
     * Reads the extras and the cached role first, because the per-page branches below and the
     * later click handling depend on them.
     */
    @Override
    public void initView() {
        super.initView();

        // Captured here for the special-services page; that page reads the extra again before
        // every upload, so the combined string always starts from the caller's tags.
        tags = getIntent().getStringExtra("tag");

        // Defaults to an empty string when nothing is cached, which takes the non-teacher branch
        // wherever this is compared with "teacher".
        userType = (String) SharedUtils.getParam("userType", "");

        model = new UploadTextModel(this);

        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        et_input = findViewById(R.id.et_input);
        ll_parent = findViewById(R.id.ll_parent);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);

        page_type = getIntent().getExtras().getInt("pageType");

        Values = getIntent().getStringExtra("value");

        // Each branch sets the title and one LengthFilter, and setFilters replaces any earlier
        // filter. Pages 1 and 101 are set up identically, as are 11 and 102; they differ only in
        // onClick, where 1 and 11 upload and 101 and 102 return the text without a network call.
        if (page_type == 1) {
            title_bar.setTitle("修改昵称");
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else if (page_type == 2) {
            title_bar.setTitle("手机号码");
            // Phone input limited to 11 characters, which is the exact length VerifyText later
            // requires.
            et_input.setInputType(InputType.TYPE_CLASS_PHONE);
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        } else if (page_type == 3) {
            title_bar.setTitle("学校名称");
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else if (page_type == 5) {
            title_bar.setTitle("定位地址");
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        } else if (page_type == 6) {
            title_bar.setTitle("主攻方向");
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else if (page_type == 7) {
            title_bar.setTitle("荣誉头衔");
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        } else if (page_type == 11) {
            title_bar.setTitle("教龄");
            // Two characters with numeric input allow 0 to 99 to be typed; onClick narrows the
            // accepted range.
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (page_type == 12) {
            title_bar.setTitle("专业");
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        } else if (page_type == 101) {
            title_bar.setTitle("修改昵称");
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        } else if (page_type == 102) {
            title_bar.setTitle("教龄");
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if (page_type == 30) {
            title_bar.setTitle("营业时间");
            // Business hours are capped at 17 characters.
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(17)});
        } else if (page_type == 31) {
            title_bar.setTitle("促销活动");
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        } else if (page_type == 32) {
            title_bar.setTitle("促销地址");
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        } else if (page_type == 33) {
            title_bar.setTitle("特色服务");
            // Each new special-service tag is capped at 6 characters; onClick appends it to the
            // existing tags.
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
        // The right-hand "保存" button is the save action handled in onClick as btn_title_right2.
        title_bar.setRightTxt("保存");
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        // Applies the immersive layout to the title bar's layout_title.
        setImmerseLayout(title_bar.layout_title, true);

        // "--" is treated as the marker for no current value, leaving the field empty; otherwise
        // the text is pre-filled and the cursor is moved to its end so typing continues after it.
        if (!Values.equals("--")) {
            et_input.setText(Values);
            et_input.setSelection(et_input.getText().toString().length());
        }
    }

    /**
     * Routes clicks from the back button, the save button and both retry views to onClick, where
     * they are distinguished by view id.
     */
    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
        // Registers this activity to receive upload replies in backData and backFail.
        model.setBackDataLisener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
    }

    /**
     * Save has three outcomes by page type: upload for either role (1, 2, 5, 11), upload for
     * non-teacher users only (30 to 33), or an immediate return through setResult (3, 6, 7, 12,
     * 101, 102). Request types passed to the model are 1 for nickname, 2 for phone, 3 for teaching
     * age, 4 for address and 30 to 33 for the matching pages, and backData switches on that same
     * number.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                UpdateUserInfoActivity.this.finish();
                break;
            case R.id.btn_title_right2: {
                // getInput returns null for empty or whitespace-only text, so Values becomes null
                // and the early return sends nothing.
                Values = getInput();
                if (Values == null) {
                    ToastUtils.showToast("信息不能为空", Toast.LENGTH_LONG);
                    return;
                }
                if (page_type == 1) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("nickname", Values);
                    startLoading(false, false);
                    // The same map goes to the teacher endpoint or the organisation endpoint
                    // depending on the cached role.
                    if (userType.equals("teacher")) {
                        model.UpLoadInfo(1, map);
                    } else {
                        model.uploadJiGouInfo(1, map);
                    }
                } else if (page_type == 2) {
                    // Phone numbers must pass VerifyText before anything is sent; for example
                    // "12812345678" is rejected because its second digit is 2.
                    if (!VerifyText(Values)) {
                        ToastUtils.showToast("手机号格式错误", Toast.LENGTH_LONG);
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("linkPhone", Values);
                    startLoading(false, false);
                    if (userType.equals("teacher")) {
                        model.UpLoadInfo(2, map);
                    } else {
                        model.uploadJiGouInfo(2, map);
                    }
                } else if (page_type == 3) {
                    // Page 3 makes no network call: the text goes back under "value" with result
                    // code 103 and the caller decides what to do with it.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", Values);
                    intent.putExtras(bundle);
                    setResult(103, intent);
                    finish();
                } else if (page_type == 5) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("address", Values);
                    startLoading(false, false);
                    if (userType.equals("teacher")) {
                        model.UpLoadInfo(4, map);
                    } else {
                        model.uploadJiGouInfo(4, map);
                    }
                } else if (page_type == 6) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", Values);
                    intent.putExtras(bundle);
                    setResult(106, intent);
                    finish();
                } else if (page_type == 7) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", Values);
                    intent.putExtras(bundle);
                    setResult(107, intent);
                    finish();
                } else if (page_type == 11) {
                    // Parsed only for the range check; the map keeps the typed string, so "05"
                    // parses to 5.0, passes, and is sent as "05".
                    float num;
                    try {
                        num = Float.parseFloat(Values);
                    } catch (Exception e) {
                        ToastUtils.showToast("请输入数值", Toast.LENGTH_SHORT);
                        return;
                    }
                    // Accepts values above 0 and below 60. With the two-character limit,
                    // 60 to 99 are the inputs refused here.
                    if (num <= 0 || num >= 60) {
                        ToastUtils.showToast("教龄必须大于0小于60", Toast.LENGTH_SHORT);
                        return;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("teachAge", Values);
                    startLoading(false, false);
                    if (userType.equals("teacher")) {
                        model.UpLoadInfo(3, map);
                    } else {
                        model.uploadJiGouInfo(3, map);
                    }
                } else if (page_type == 12) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", Values);
                    intent.putExtras(bundle);
                    setResult(112, intent);
                    finish();
                } else if (page_type == 101) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", Values);
                    intent.putExtras(bundle);
                    setResult(101, intent);
                    finish();
                } else if (page_type == 102) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", Values);
                    intent.putExtras(bundle);
                    setResult(111, intent);
                    finish();
                } else if (page_type == 30) {
                    // For a teacher user, pages 30 to 33 do nothing on save: no upload, no result
                    // and no toast.
                    if (!userType.equals("teacher")) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("businessTime", Values);
                        startLoading(false, false);
                        model.uploadJiGouInfo(30, map);
                    }
                } else if (page_type == 31) {
                    if (!userType.equals("teacher")) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("sellAdvertis", Values);
                        startLoading(false, false);
                        model.uploadJiGouInfo(31, map);
                    }
                } else if (page_type == 32) {
                    if (!userType.equals("teacher")) {
                        if (!VerifyUrl(Values)) {
                            ToastUtils.showToast("请输入合法的网址", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (!Values.matches("https?://.*")) Values = "http://" + Values;
                        HashMap<String, String> map = new HashMap<>();
                        map.put("sellAdvertisAddress", Values);
                        startLoading(false, false);
                        model.uploadJiGouInfo(32, map);
                    }
                } else if (page_type == 33) {
                    if (!userType.equals("teacher")) {
                        tags = getIntent().getStringExtra("tag");
                        if (!TextUtils.isEmpty(tags)) {
                            // Tags are joined with no separator. The field is updated before the
                            // upload so backData can return the combined string under "tag"; it
                            // starts again from the caller's tags, so a repeated save adds the
                            // new tag once.
                            tags = tags + Values;
                        } else {
                            tags = Values;
                        }

                        HashMap<String, String> map = new HashMap<>();
                        map.put("traitService", tags);
                        startLoading(false, false);
                        model.uploadJiGouInfo(33, map);
                    }
                }
            }
            break;

            // Replays the upload for the current page type using the Values kept from the failed
            // save, not the current field text; the local-return page types have no branch here.
            case R.id.disconnection_refresh: {
                if (page_type == 1) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("nickname", Values);
                    startLoading(false, false);
                    if (userType.equals("teacher")) {
                        model.UpLoadInfo(1, map);
                    } else {
                        model.uploadJiGouInfo(1, map);
                    }
                } else if (page_type == 2) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("linkPhone", Values);
                    startLoading(false, false);
                    if (userType.equals("teacher")) {
                        model.UpLoadInfo(2, map);
                    } else {
                        model.uploadJiGouInfo(2, map);
                    }
                } else if (page_type == 11) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("teachAge", Values);
                    startLoading(false, false);
                    if (userType.equals("teacher")) {
                        model.UpLoadInfo(3, map);
                    } else {
                        model.uploadJiGouInfo(3, map);
                    }
                } else if (page_type == 5) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("address", Values);
                    startLoading(false, false);
                    if (userType.equals("teacher")) {
                        model.UpLoadInfo(4, map);
                    } else {
                        model.uploadJiGouInfo(4, map);
                    }
                } else if (page_type == 30) {
                    if (!userType.equals("teacher")) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("businessTime", Values);
                        startLoading(false, false);
                        model.uploadJiGouInfo(30, map);
                    }
                } else if (page_type == 31) {
                    if (!userType.equals("teacher")) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("sellAdvertis", Values);
                        startLoading(false, false);
                        model.uploadJiGouInfo(31, map);
                    }
                } else if (page_type == 32) {
                    if (!userType.equals("teacher")) {
                        if (!VerifyUrl(Values)) {
                            ToastUtils.showToast("请输入合法的网址", Toast.LENGTH_SHORT);
                            return;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("sellAdvertisAddress", Values);
                        startLoading(false, false);
                        model.uploadJiGouInfo(32, map);
                    }
                } else if (page_type == 33) {
                    if (!userType.equals("teacher")) {
                        // Rebuilt from the extra exactly as in the save branch, so the retry sends
                        // the same combined string as the failed attempt.
                        tags = getIntent().getStringExtra("tag");
                        if (!TextUtils.isEmpty(tags)) {
                            tags = tags + Values;
                        } else {
                            tags = Values;
                        }

                        HashMap<String, String> map = new HashMap<>();
                        map.put("traitService", tags);
                        startLoading(false, false);
                        model.uploadJiGouInfo(33, map);
                    }
                }
            }
            break;
        }
    }

    /**
     * 获取输入的信息
     */
    private String getInput() {
        // Trims before the emptiness check, so " abc " yields "abc" and "   " yields null, the
        // value onClick tests for.
        String input = et_input.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        return input;
    }

    /**
     * Every case follows one pattern: stop loading, parse the reply, and on result state "1" show
     * a toast and finish with a result code; otherwise show the server's message and keep the
     * screen open so the user can edit and save again. Request types 1, 2, 3 and 4 map to result
     * codes 101, 102, 111 and 105, and 30 to 33 map to 130 to 133.
     */
    @Override
    public void backData(String data, int type) {
        // Restores the form in case an earlier backFail had replaced it with the retry panel.
        disconnection_parent.setVisibility(View.GONE);
        ll_parent.setVisibility(View.VISIBLE);

        switch (type) {
            case 1: {
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(data, PublicEntity.class);
                if (entity.getResultState().equals("1")) {
                    ToastUtils.showToast("昵称修改成功", Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", Values);
                    // A successful nickname change is cached under "nickname" and also passed to
                    // NIMInitHelp.UplaodUserInfo before the screen closes.
                    SharedUtils.setParam("nickname", Values);
                    NIMInitHelp.UplaodUserInfo(Values);
                    intent.putExtras(bundle);
                    // Result code 101 is shared with the local-return page 101, so the caller
                    // receives a nickname the same way on both paths.
                    setResult(101, intent);
                    finish();
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_SHORT);
                }
            }
            break;

            case 2: {
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(data, PublicEntity.class);
                if (entity.getResultState().equals("1")) {
                    ToastUtils.showToast("手机号修改成功", Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", Values);
                    // The new phone number is cached under both "account" and "phone".
                    SharedUtils.setParam("account", Values);
                    SharedUtils.setParam("phone", Values);
                    intent.putExtras(bundle);
                    setResult(102, intent);
                    finish();
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_SHORT);
                }
            }
            break;

            case 3: {
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(data, PublicEntity.class);
                if (entity.getResultState().equals("1")) {
                    ToastUtils.showToast("教龄修改成功", Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", Values);
                    intent.putExtras(bundle);
                    // Result code 111 is shared with the local-return page 102, so both
                    // teaching-age paths reach the caller the same way.
                    setResult(111, intent);
                    finish();
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_SHORT);
                }
            }
            break;

            case 4: {
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(data, PublicEntity.class);
                if (entity.getResultState().equals("1")) {
                    ToastUtils.showToast("地址修改成功", Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", Values);
                    intent.putExtras(bundle);
                    setResult(105, intent);
                    finish();
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_SHORT);
                }
            }
            break;

            case 30: {
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(data, PublicEntity.class);
                if (entity.getResultState().equals("1")) {
                    ToastUtils.showToast("营业时间修改成功", Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", Values);
                    intent.putExtras(bundle);
                    setResult(130, intent);
                    finish();
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_SHORT);
                }
            }
            break;

            case 31: {
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(data, PublicEntity.class);
                if (entity.getResultState().equals("1")) {
                    ToastUtils.showToast("促销活动修改成功", Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", Values);
                    intent.putExtras(bundle);
                    setResult(131, intent);
                    finish();
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_SHORT);
                }
            }
            break;

            case 32: {
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(data, PublicEntity.class);
                if (entity.getResultState().equals("1")) {
                    ToastUtils.showToast("促销地址修改成功", Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("value", Values);
                    intent.putExtras(bundle);
                    setResult(132, intent);
                    finish();
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_SHORT);
                }
            }
            break;

            case 33: {
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(data, PublicEntity.class);
                if (entity.getResultState().equals("1")) {
                    ToastUtils.showToast("特色服务修改成功", Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Unlike the other cases, this returns the combined tag string under "tag"
                    // rather than the single new entry under "value".
                    bundle.putString("tag", tags);
                    intent.putExtras(bundle);
                    setResult(133, intent);
                    finish();
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_SHORT);
                }
            }
            break;
        }
    }

    /**
     * Ignores the exception and the request type; a retry rebuilds the request from page_type and
     * Values instead. The form stays hidden until a later backData shows it again.
     */
    @Override
    public void backFail(IOException e, int type) {
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        ll_parent.setVisibility(View.GONE);
        disconnection_refresh.setText("重试");
    }


    /**
     * Matches the whole string: "1", then a second digit from 3 to 9, any third digit and eight
     * more digits, 11 in total. For example "13812345678" matches, while "1381234567" (10 digits)
     * does not.
     */
    public boolean VerifyText(String rel) {
        String regex = "^1(3[0-9]|6[0-9]|9[0-9]|5[0-9]|7[0-9]|8[0-9]|4[0-9]|9[0-9])\\d{8}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(rel);
        return matcher.matches();
    }

    private String URL ="^(?=^.{3,255}$)(http(s)?:\\/\\/)?(www\\.)?[a-zA-Z0-9][-a-zA-Z0-9]{0,62}(\\.[a-zA-Z0-9][-a-zA-Z0-9]{0,62})+(:\\d+)*(\\/\\w+\\.\\w+)*([\\?&]\\w+=\\w*)*$";

    /**
     * The pattern is compiled on every call, and matches() requires the entire input to fit it.
     */
    public boolean VerifyUrl(String rel) {
        Pattern pattern = Pattern.compile(URL);
        Matcher matcher = pattern.matcher(rel);
        return matcher.matches();
    }

    /**
     * 重写activity的相关方法，动态隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Only a touch-down is checked against the focused field; the event is then dispatched
        // normally, so the tapped view still receives it.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, motionEvent)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // view is non-null here, because isShouldHideInput returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(motionEvent);
        }
        // Events other than touch-down go to the window first and reach onTouchEvent only if no
        // view consumed them.
        if (getWindow().superDispatchTouchEvent(motionEvent)) {
            return true;
        }
        return onTouchEvent(motionEvent);
    }

    /**
     * Compares the touch point with the field's window location and size. The bounds are strict,
     * so a touch exactly on an edge counts as outside. For example, with a field at (20, 300)
     * measuring 600 by 100, a touch at (100, 350) is inside and returns false, while one at (100,
     * 450) returns true and hides the keyboard. With no focus or a non-EditText focus it returns
     * false.
     */
    public boolean isShouldHideInput(View view, MotionEvent motionEvent) {
        if (view != null && view instanceof EditText) {
            int left = 0, top = 0, right = 0, bottom = 0;
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            left = location[0];
            top = location[1];
            right = left + view.getWidth();
            bottom = top + view.getHeight();
            if (motionEvent.getX() > left && motionEvent.getX() < right
                    && motionEvent.getY() > top && motionEvent.getY() < bottom) {
                return false;//点击的是输入框区域，保留点击EditText的事件
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_update_user_info;
    }
}
