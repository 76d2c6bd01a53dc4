/*
 * Shows a teacher's profile and lets each field be edited. initData asks PersonInfoModel for the
 * subject list and the profile, and every response comes back to backData under an index: 1 is the
 * profile, 2 a sex update, 3 a subject update and 11 the subject list. Any failure goes to
 * backFail, which swaps the content for a retry panel. Name, teaching age and recommendation code
 * are edited in UpdateUserInfoActivity, and the head image in UpLoadUserHeadActivity, with the
 * results written back in onActivityResult. Sex and subject are chosen in dialogs here and
 * uploaded at once, and the isLoad, isModifySex and subjectId fields decide what a retry sends.
 */
package com.quadevan.teacher.layout.my;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.controller.PermissionActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.AricImage;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.PersonInfoEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.entity.SubjectEntity;
import com.quadevan.teacher.layout.my.model.PersonInfoModel;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人信息
 */
public class PersonInfoActivity extends PermissionActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    /**
     * Storage and camera permissions, requested through CheckPermission when the photo row is
     * tapped; PermissionSuccess then opens the head image upload screen.
     */
    private String[] permis = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};


    /**
     * Tappable rows that open the editors. disconnection_parent is the error panel shown in place
     * of ll_parent after a failed request.
     */
    private RelativeLayout user_photo, user_name, user_tuijianma, user_sex, user_jiaoling, user_xueke, disconnection_parent;
    /**
     * These text views also hold the current values: onClick reads them to prefill the editors,
     * and onActivityResult writes edited values back into them.
     */
    private TextView tuijian, jiaoling, disconnection_refresh, xueke, sex_text,name;
    private LinearLayout ll_parent;
    private AricImage img_photo;
    private PersonInfoModel model;
    /**
     * Subjects offered by the picker, filled by the index 11 response. The picker's selected index
     * is used to look up entries in this list, so the list order must match the order in which the
     * picker shows them.
     */
    private List<SubjectEntity.DataBean.SubjectsBean> option1 = new ArrayList<>();
    //是否是第一次加载
    private boolean isLoad = true;
    //最近一次提交的是否为性别修改
    private boolean isModifySex;
    //是否允许修改学科
    private boolean isModfyXueKe = true;

    //性别
    private String userSex;
    //头像地址
    private String userHeadImage;
    //学科ID
    private String subjectId;
    //学科
    private String subject;


    /**
     * Binds the views and creates the model. The model must exist before addListener runs, because
     * addListener registers this activity as its data listener.
     */
    @Override
    public void initView() {
        super.initView();
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("个人信息");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        ll_parent = findViewById(R.id.ll_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        setImmerseLayout(title_bar.layout_title, true);
        sex_text = findViewById(R.id.sex_text);
        img_photo = findViewById(R.id.img_photo);
        user_name = findViewById(R.id.user_name);
        user_photo = findViewById(R.id.user_photo);
        user_tuijianma = findViewById(R.id.user_tuijianma);
        name= findViewById(R.id.name);
        user_sex = findViewById(R.id.user_sex);
        user_jiaoling = findViewById(R.id.user_jiaoling);
        tuijian = findViewById(R.id.tuijian);
        user_xueke = findViewById(R.id.user_xueke);
        jiaoling = findViewById(R.id.jiaoling);
        xueke = findViewById(R.id.xueke);
        model = new PersonInfoModel(this);
    }

    /**
     * Registers this activity both as the click handler for the rows and as the model's callback,
     * so that responses reach backData and failures reach backFail.
     */
    @Override
    public void addListener() {
        super.addListener();
        user_photo.setOnClickListener(this);
        model.setBackDataLisener(this);
        user_name.setOnClickListener(this);
        user_tuijianma.setOnClickListener(this);
        title_bar.setLeftLayoutClickListener(this);
        user_xueke.setOnClickListener(this);
        user_sex.setOnClickListener(this);
        user_jiaoling.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
    }

    @Override
    protected void PermissionSuccess() {
        Bundle bundle = new Bundle();
        // Sends the current image path, or "--" when the profile has not supplied one. The result
        // comes back under request code 220.
        bundle.putString("headImag", TextUtils.isEmpty(userHeadImage) ? "--" : userHeadImage);
        bundle.putString("userType", "teacher");
        mystartActivityForResult(UpLoadUserHeadActivity.class, bundle, 220);
    }

    /**
     * Three rows open the same UpdateUserInfoActivity and differ only in pageType and request
     * code. Name uses 1 and 101, teaching age 11 and 111, and recommendation code 2 and 102. An
     * empty field is sent as "--".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_photo:
                CheckPermission(permis, "该操作需要打开相机权限");
                break;
            case R.id.user_name:
                // The name label may hold the phone number, because setViewData falls back to it
                // when the nickname is empty. In that case the editor is prefilled with the phone
                // number.
                String value = name.getText().toString().trim();
                Bundle bundle_person = new Bundle();
                bundle_person.putInt("pageType", 1);
                bundle_person.putString("value", TextUtils.isEmpty(value) ? "--" : value);
                mystartActivityForResult(UpdateUserInfoActivity.class, bundle_person, 101);
                break;
            case R.id.user_sex:
                ShowSex();
                break;
            case R.id.user_jiaoling:
                // The label carries the "年" suffix added by setViewData, so a profile age of "5"
                // reaches the editor as "5年".
                String jiao = jiaoling.getText().toString().trim();
                Bundle bundle_jiao = new Bundle();
                bundle_jiao.putInt("pageType", 11);
                bundle_jiao.putString("value", TextUtils.isEmpty(jiao) ? "--" : jiao);
                mystartActivityForResult(UpdateUserInfoActivity.class, bundle_jiao, 111);
                break;
            case R.id.user_tuijianma:
                String tuijianma = tuijian.getText().toString().trim();
                Bundle bundle_tuijian = new Bundle();
                bundle_tuijian.putInt("pageType", 2);
                bundle_tuijian.putString("value", TextUtils.isEmpty(tuijianma) ? "--" : tuijianma);
                mystartActivityForResult(UpdateUserInfoActivity.class, bundle_tuijian, 102);
                break;
            case R.id.user_xueke:
                // A subject can be set only while none is stored. setViewData and a successful
                // index 3 response both clear this flag.
                if (isModfyXueKe) {
                    initXueKe();
                } else {
                    ToastUtils.showToast("学科不可再次修改", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.disconnection_refresh:
                // isLoad stays true until the first profile response (index 1) arrives, so a
                // failure before that retries the full load, as does one with no edit made yet
                // (the subject list failed). Otherwise the retry resends the last edit, which is
                // why userSex, subjectId and subject are kept in fields.
                if (isLoad || (!isModifySex && subjectId == null)) {
                    startLoading(false,false);
                    model.getMenuList("teacher");
                    model.RequstNetWork(1);
                } else {
                    if (isModifySex) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("sex", userSex);
                        startLoading(false,false);
                        model.UpLoadInfo(2, map);
                    } else {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("subjectId", subjectId);
                        map.put("subject", subject);
                        startLoading(false,true);
                        model.UpLoadInfo(3,map);
                    }

                }
                break;
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        RequestNetWork();

    }

    /**
     * Sends both requests and shows loading. On the first load, index 1 calls stopLoading and
     * index 11 does not.
     */
    private void RequestNetWork() {
        model.getMenuList("teacher");
        model.RequstNetWork(1);
        startLoading(false,true);
    }

    /**
     * Returns early when data is null, so an editor that finishes without an intent changes
     * nothing. Each branch also needs the result code to equal the request code; for example, a
     * name edit must come back with 101 to update the name label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 220 && resultCode == 220) {
            userHeadImage = data.getStringExtra("headImag");
            Log.v("map", "修改头像=" + userHeadImage);
            // The stored path is relative, so it is joined to Contents.PUBLIC_URL before loading,
            // with ic_stub as the placeholder.
            ImageLoadUtils.showImageView(this, R.drawable.ic_stub, Contents.PUBLIC_URL + userHeadImage, img_photo);
        }
        // This chain is separate from the head image check above, but the two sets of request
        // codes never overlap, so at most one branch applies.
        if (requestCode == 101 && resultCode == 101) {
            name.setText(data.getStringExtra("value"));
        } else if (requestCode == 102 && resultCode == 102) {
            tuijian.setText(data.getStringExtra("value"));
        } else if (requestCode == 111 && resultCode == 111) {
            jiaoling.setText(data.getStringExtra("value"));
        }
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_person_info;
    }

    /**
     * 显示性别选择
     */
    private void ShowSex() {
        final QyDialog dialog = new QyDialog(this, R.layout.ios_dialog, R.style.iosDialog);
        dialog.Show(Gravity.BOTTOM, R.style.AnimBottom);
        dialog.setOnclickLinsener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // userSex is set to "1" for 男 and "0" for 女, matching setViewData, which shows
                    // 女 for 0. isModifySex is set so that the retry button resends this sex value.
                    case R.id.ios_sex_1:
                        //男
                        dialog.CloseDialog();
                        isModifySex = true;
                        sex_text.setText("男");
                        userSex = "1";
                        HashMap<String, String> map1 = new HashMap<>();
                        map1.put("sex", "1");
                        startLoading(false,false);
                        model.UpLoadInfo(2, map1);
                        break;
                    case R.id.ios_sex_2:
                        isModifySex = true;
                        //女
                        dialog.CloseDialog();
                        userSex = "0";
                        sex_text.setText("女");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("sex", "0");
                        startLoading(false,false);
                        model.UpLoadInfo(2, map);
                        break;
                    // Cancel only closes the sheet; no request is sent and no state changes.
                    case R.id.cance:
                        dialog.CloseDialog();
                        break;
                }
            }
        }, R.id.ios_sex_1, R.id.ios_sex_2, R.id.cance);
    }

    //----------------------------------------学科选择------------------------------------------------------
    private void initXueKe() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, int option2, int options3, View v) {
                // Guards the option1.get lookup on OK, which would fail on an empty list.
                if (option1.isEmpty()) return;
                // Cleared as soon as a subject is picked, even if the confirmation is then
                // cancelled. With subjectId still null, a later retry then reloads the whole page.
                isModifySex = false;
                final QyDialog qyDialog = new QyDialog(PersonInfoActivity.this, R.layout.layout_dialog);
                qyDialog.Show(Gravity.CENTER);
                qyDialog.getView(R.id.tv_dialog_context).setVisibility(View.VISIBLE);
                qyDialog.setText(R.id.tv_dialog_context, "学科一旦选中不可修改，请确认！");
                qyDialog.setOnclickLinsener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_cancel:
                                qyDialog.CloseDialog();
                                break;
                            case R.id.btn_ok:
                                qyDialog.CloseDialog();
                                // options1 is captured final from the picker callback, so OK uses
                                // the index that was picked when the dialog opened.
                                String tx = option1.get(options1).getPickerViewText();
                                xueke.setText(tx);
                                // subjectId and subject are kept so that the retry button can
                                // resend the same subject.
                                subjectId = option1.get(options1).getId();
                                subject = tx;
                                HashMap<String, String> map = new HashMap<>();
                                map.put("subjectId", subjectId);
                                map.put("subject", tx);
                                startLoading(false,true);
                                model.UpLoadInfo(3, map);
                                break;
                        }
                    }
                }, R.id.btn_cancel, R.id.btn_ok);

            }
        }).setDividerColor(Color.GRAY)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(18)
                .build();
        // Shows whatever subjects have arrived so far; if the subject request has not returned
        // yet, the list may be empty, and confirming it then does nothing.
        pvOptions.setPicker(option1);
        pvOptions.show();
    }


    /**
     * Every response shows the content and hides the error panel, whatever its index and whether
     * or not its resultState is "1".
     */
    @Override
    public void backData(String data, int indexId) {
        ll_parent.setVisibility(View.VISIBLE);
        disconnection_parent.setVisibility(View.GONE);
        switch (indexId) {
            case 1:
                // Clearing isLoad makes later failures show "重试", and from then on a retry resends
                // the last edit instead of reloading the page.
                isLoad = false;
                stopLoading();
                PersonInfoEntity entity = GsonUtil.fromJson(data, PersonInfoEntity.class);
                // "1" is the only resultState treated as success. Any other state shows the
                // server's message.
                if (entity.getResultState().equals("1")) {
                    setViewData(entity.getData());
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 2:
                stopLoading();
                PublicEntity entity_screen = GsonUtil.fromJson(data, PublicEntity.class);
                if (entity_screen.getResultState().equals("1")) {
                    ToastUtils.showToast("性别修改成功", Toast.LENGTH_LONG);
                } else {
                    ToastUtils.showToast(entity_screen.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 3:
                stopLoading();
                PublicEntity entity_publick = GsonUtil.fromJson(data, PublicEntity.class);
                if (entity_publick.getResultState().equals("1")) {
                    ToastUtils.showToast("学科修改成功", Toast.LENGTH_LONG);
                    // After a subject is saved it is locked. Further taps on the row only show the
                    // "cannot be changed" toast.
                    xueke.setEnabled(false);
                    isModfyXueKe = false;
                } else {
                    ToastUtils.showToast(entity_publick.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            // Each successful response replaces the subjects in option1, so a reload does not list
            // them twice. No stopLoading here; the profile response (index 1) closes the loading
            // state.
            case 11:
                SubjectEntity backEntity = GsonUtil.fromJson(data, SubjectEntity.class);
                if (backEntity.getResultState().equals("1")) {
                    option1.clear();
                    option1.addAll(backEntity.getData().getSubjects());
                }
                break;
        }
    }

    /**
     * Handles a failure for any request index in the same way: it hides the content and shows the
     * retry panel. The button reads "刷新" before the first profile arrives and "重试" after it.
     */
    @Override
    public void backFail(IOException e, int indexId) {
        stopLoading();
        ll_parent.setVisibility(View.GONE);
        disconnection_parent.setVisibility(View.VISIBLE);
        if (isLoad) {
            disconnection_refresh.setText("刷新");
        } else {
            disconnection_refresh.setText("重试");
        }
    }

    /**
     * Fills the views from the profile and stores the head image path for the upload screen. A sex
     * value of 0 shows 女 and any other value shows 男. An empty subject makes the subject editable.
     * A teaching age of "5" is shown as "5年", and an empty one as "".
     */
    private void setViewData(PersonInfoEntity.DataBean data) {
        userHeadImage = data.getUser().getHeadImg();
        ImageLoadUtils.showImageView(this, R.drawable.ic_stub, Contents.PUBLIC_URL + data.getUser().getHeadImg(), img_photo);
        name.setText(TextUtils.isEmpty(data.getUser().getNickname()) ? data.getUser().getLinkPhone() : data.getUser().getNickname());
        tuijian.setText(data.getUser().getLinkPhone());
        if (data.getUser().getSex() == 0) {
            sex_text.setText("女");
        } else {
            sex_text.setText("男");
        }
        //第一次学科为空 可以修改
        if (TextUtils.isEmpty(data.getUser().getSubject())) {
            xueke.setEnabled(true);
            isModfyXueKe = true;
        } else {
            xueke.setEnabled(false);
            isModfyXueKe = false;
        }
        xueke.setText(TextUtils.isEmpty(data.getUser().getSubject()) ? "" : data.getUser().getSubject());
        jiaoling.setText(TextUtils.isEmpty(data.getUser().getTeachAge()) ? "" : data.getUser().getTeachAge() + "年");
    }
}
