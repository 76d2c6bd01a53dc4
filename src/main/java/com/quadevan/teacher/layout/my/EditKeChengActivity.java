/*
 * Shows a form for creating or editing a course, either online or private according to the
 * "pageType" extra, and submits it to the server. The grade tree is fetched first (request type
 * 1). When an "id" extra is present, the existing course is fetched next (request type 3) and its
 * grade positions, price, address and teach type are copied into the form. Submitting builds the
 * shared parment map and sends it through the model (request type 2). When a newly picked QR image
 * is involved, the map is instead sent through handler and uploadMultiFile as a multipart upload.
 * The flag isLoad decides whether the retry button reloads data or resubmits the form.
 */
package com.quadevan.teacher.layout.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.BitmapOptions;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.SelectPicUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.file.UploadMultiFile;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.permissions.PermissionListener;
import com.quadevan.libary.util.permissions.PermissionsUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.ClassTreeEntity;
import com.quadevan.teacher.entity.ZaiXianKeChengEntity;
import com.quadevan.teacher.layout.map.LocationActivity;
import com.quadevan.teacher.layout.my.entity.UploadEntity;
import com.quadevan.teacher.layout.my.model.KeChengGuanLiModel;
import com.quadevan.teacher.info.Contents;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能  : 编辑课程
 */

public class EditKeChengActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    /**
     * Read in initView from the intent extras; only "在线" and "私课" are handled, any other value
     * leaves the layout visibility untouched and is submitted as a private course.
     */
    private String pageType;
    /**
     * Null when a new course is being added; when present it triggers the detail request after the
     * grade tree arrives and is sent back as the "id" parameter.
     */
    private String id;
    private RelativeLayout rl_wangzhi;
    private EditText tv_wangzhi;
    private String gradeName;
    /**
     * Server-relative path of an already saved QR image, filled from the course details and
     * prefixed with Contents.PUBLIC_URL only for display.
     */
    private String servicePath;
    private ImageView im_erweima;
    private MyRecyclerView recycler;
    /**
     * Both ids are written either from the course details or as a side effect of binding the
     * selected grade row in setRecyclerView; submission refuses to proceed while gradeId is empty.
     */
    private String gradeId;
    private String sonGradeId;
    private TextView tv_dizhi;
    private RadioGroup rg_wangluo_kecheng_type;
    private TagFlowLayout hind_tag2;
    private RelativeLayout dizhi_parent;
    private TextView tv_jinge;
    private RelativeLayout jinge_parent;
    private BaseRecyclerViewAdapter<ClassTreeEntity.DataBean.SubjectsBean> adapter;
    private RelativeLayout disconnection_parent;
    private NestedScrollView nest_parent;
    private TextView disconnection_refresh;
    private String lat;
    private String lon;
    private TextView hind_tag3;
    private RelativeLayout dinwei;
    private String addr;
    private TextView hind_tag1;
    /**
     * Starts as "goHome" to match the first tag, which initData marks selected by default.
     */
    private String teachType = "goHome";
    private TagAdapter adapter2;
    /**
     * Row and child index of the chosen grade tag; with the defaults of 0 and 0 a new course
     * preselects the first child of the first grade row once the tree is bound.
     */
    private int selectNianJiPosition = 0;
    private int selectNianJiPositionChild = 0;
    /**
     * True while initial data is still missing, so the retry button reloads the grade tree; false
     * once details are loaded (or for a new course), so retry resubmits the form instead.
     */
    private boolean isLoad = true;
    /**
     * Storage and camera permissions, all checked together before opening the image picker.
     */
    private String[] permis = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private SelectPicUtils selectPicUtils;
    /**
     * Local path of a newly picked QR image; when set it takes priority over servicePath at
     * submission and forces the multipart upload path.
     */
    private String uploadPath;
    /**
     * Mirrors the radio group: "网址" submits a typed URL, "二维码" submits a QR image.
     */
    private String classAddrType = "网址";
    private KeChengGuanLiModel model;
    /**
     * One map reused for every submit attempt and read later by handler when the upload starts, so
     * keys put by an earlier attempt stay in it.
     */
    private HashMap<String, String> parment = new HashMap<>();
    private UploadMultiFile uploadMultiFile;
    private LinearLayout ll_kehcengdizhi;
    /**
     * Kept after request type 1 so the course details of request type 3 can be matched against its
     * grade list.
     */
    private ClassTreeEntity classTreeEntity;

    /**
     * Binds views, reads the page type and optional id, sets up the title bar and the empty grade
     * adapter, then shows only the widgets that belong to the page type.
     */
    @Override
    public void initView() {
        super.initView();
        uploadMultiFile = new UploadMultiFile(this);
        nest_parent = findViewById(R.id.nest_parent);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        ll_kehcengdizhi = findViewById(R.id.ll_kehcengdizhi);
        // getExtras() is dereferenced directly, so the activity expects to be started with a
        // non-empty extras bundle.
        pageType = getIntent().getExtras().getString("pageType");
        rg_wangluo_kecheng_type = findViewById(R.id.rg_wangluo_kecheng_type);
        id = getIntent().getStringExtra("id");
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("编辑课程");
        title_bar.setRightTxt("提交");
        tv_wangzhi = findViewById(R.id.tv_wangzhi);
        rl_wangzhi = findViewById(R.id.rl_wangzhi);
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        im_erweima = findViewById(R.id.im_erweima);
        recycler = findViewById(R.id.recycler);
        adapter = new BaseRecyclerViewAdapter<>(this, R.layout.nianji_reycler_item, new ArrayList<ClassTreeEntity.DataBean.SubjectsBean>());
        recycler.setAdapter(adapter);
        tv_dizhi = findViewById(R.id.tv_dizhi);
        dizhi_parent = findViewById(R.id.dizhi_parent);
        tv_jinge = findViewById(R.id.tv_jinge);
        jinge_parent = findViewById(R.id.jinge_parent);
        model = new KeChengGuanLiModel(this);
        hind_tag1 = findViewById(R.id.hind_tag1);
        hind_tag2 = findViewById(R.id.hind_tag2);
        hind_tag3 = findViewById(R.id.hind_tag3);
        dinwei = findViewById(R.id.dinwei);
        selectPicUtils = SelectPicUtils.getInstance(this);
        setRecyclerView();
        // Online courses default to the URL radio button and hide the teach-type and location
        // widgets; private courses show the teach-type tags and hide the online address block.
        if (pageType.equals("在线")) {
            rg_wangluo_kecheng_type.check(R.id.rb_wangzhi);
            hind_tag1.setVisibility(View.GONE);
            hind_tag2.setVisibility(View.GONE);
            hind_tag3.setVisibility(View.GONE);
            dizhi_parent.setVisibility(View.GONE);
            dinwei.setVisibility(View.GONE);
            ll_kehcengdizhi.setVisibility(View.VISIBLE);
        } else if (pageType.equals("私课")) {
            hind_tag1.setVisibility(View.VISIBLE);
            hind_tag2.setVisibility(View.VISIBLE);
            hind_tag3.setVisibility(View.GONE);
            dizhi_parent.setVisibility(View.GONE);
            dinwei.setVisibility(View.GONE);
            ll_kehcengdizhi.setVisibility(View.GONE);
        }


    }

    /**
     * Each grade row gets its own tag list built from the row's children; the row whose position
     * equals selectNianJiPosition marks child selectNianJiPositionChild and copies that child's
     * id, plus the row's name and id, into gradeId, sonGradeId and gradeName.
     */
    private void setRecyclerView() {
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<ClassTreeEntity.DataBean.SubjectsBean>() {
            @Override
            public void setItemData(final BaseViewHolder holder, ClassTreeEntity.DataBean.SubjectsBean bean) {
                holder.setIsRecyclable(false);// 禁用RecyclerView的回收功能
                holder.setText(R.id.nianji, bean.getGradeName());
                TagFlowLayout view = holder.getView(R.id.tag_parent1);
                final List<ClassTreeEntity.DataBean.SubjectsBean> childrens = bean.getChildrens();
                List<String> list = new ArrayList<>();
                // A grade without children returns before any adapter is set, so its tag area
                // stays empty and it can never become the selected row's source of ids.
                if (childrens != null) {
                    for (int i = 0; i < childrens.size(); i++) {
                        list.add(childrens.get(i).getGradeName());
                    }
                } else {

                    return;
                }
                TagAdapter<String> adapter = new TagAdapter<String>(list) {

                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView view = (TextView) getLayoutInflater().inflate(R.layout.flalayout_tag, null);
                        view.setText(s);
                        return view;
                    }
                };
                // The activity fields are assigned here during binding, so any full rebind
                // re-derives the chosen grade from the two position fields; for example, selecting
                // row 2 child 1 sets sonGradeId to the id of children[1] of row 2.
                if (holder.getLayoutPosition() == selectNianJiPosition) {
                    adapter.setSelectedList(selectNianJiPositionChild);
                    sonGradeId = childrens.get(selectNianJiPositionChild).getId();
                    gradeName = bean.getGradeName();
                    gradeId = bean.getId();
                }
                view.setAdapter(adapter);
                view.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // A click only records the positions and rebinds every row; the rebind
                        // clears the old row's selection and writes the new ids through the branch
                        // above.
                        selectNianJiPosition = holder.getLayoutPosition();
                        selectNianJiPositionChild = position;
                        EditKeChengActivity.this.adapter.notifyDataSetChanged();
                        return false;
                    }
                });


            }
        });
    }

    /**
     * Starts the grade tree request (type 1) behind a loading view; for private courses it also
     * builds the two teach-type tags.
     */
    @Override
    public void initData() {
        super.initData();
        startLoading(false, true);
        model.getClassList(1);
        if (pageType.equals("私课")) {
            List<String> list = new ArrayList<String>();
            list.add("教师上门");
            list.add("学生上门");
            adapter2 = new TagAdapter<String>(list) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView view = (TextView) getLayoutInflater().inflate(R.layout.flalayout_tag, null);
                    view.setText(s);
                    return view;
                }
            };
            // Index 0 is preselected to agree with the default teachType "goHome".
            adapter2.setSelectedList(0);
            hind_tag2.setAdapter(adapter2);
            hind_tag2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Tag 0 ("教师上门") maps to "goHome" and tag 1 ("学生上门") to "goSchool"; the
                    // selection is set explicitly so exactly one tag stays chosen.
                    if (position == 0) {
                        teachType = "goHome";
                        adapter2.setSelectedList(0);
                    } else {
                        adapter2.setSelectedList(1);
                        teachType = "goSchool";
                    }
                    adapter2.notifyDataChanged();
                    return false;
                }
            });
        }
    }

    /**
     * Wires the model callback, title bar buttons, retry views, the radio group, the QR picker and
     * the upload result listener.
     */
    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        dinwei.setOnClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        // The location and price frames switch to the selected background whenever their text is
        // non-empty and back when it is cleared.
        tv_dizhi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    dizhi_parent.setBackgroundResource(R.drawable.tag_text_bg_select);
                } else {
                    dizhi_parent.setBackgroundResource(R.drawable.tag_text_bg);
                }
            }
        });
        tv_jinge.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    jinge_parent.setBackgroundResource(R.drawable.tag_text_bg_select);
                } else {
                    jinge_parent.setBackgroundResource(R.drawable.tag_text_bg);
                }
            }
        });
        title_bar.setLeftLayoutClickListener(this);
        // Switching the radio group swaps the URL field and the QR image and records the choice in
        // classAddrType, which getInputValue reads.
        rg_wangluo_kecheng_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_wangzhi:
                        rl_wangzhi.setVisibility(View.VISIBLE);
                        im_erweima.setVisibility(View.GONE);
                        classAddrType = "网址";
                        break;
                    case R.id.rb_erweima:
                        rl_wangzhi.setVisibility(View.GONE);
                        im_erweima.setVisibility(View.VISIBLE);
                        classAddrType = "二维码";
                        break;
                }

            }
        });
        // Tapping the QR image opens the gallery picker with callBack, requesting the permissions
        // in permis first if any is missing; a refusal only shows a toast.
        im_erweima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (PermissionsUtil.hasPermission(EditKeChengActivity.this, permis)) {
                    GalleryPick.getInstance().setGalleryConfig(selectPicUtils.initSelectPic(1, callBack)).open(EditKeChengActivity.this);
                } else {
                    PermissionsUtil.requestPermission(EditKeChengActivity.this, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permissions) {
                            GalleryPick.getInstance().setGalleryConfig(selectPicUtils.initSelectPic(1, callBack)).open(EditKeChengActivity.this);
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permissions) {
                            ToastUtils.showToast("权限获取失败", Toast.LENGTH_LONG);
                        }
                    }, permis);
                }


            }
        });
        // Upload results are posted to handler so the loading view, toasts and finish() run on the
        // thread that created the activity; success is judged by resultState "1", exactly as for
        // request type 2 in backData.
        uploadMultiFile.setOnResultLisener(new UploadMultiFile.OnResultLisener() {
            @Override
            public void UploadSuccess(final String result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        UploadEntity uploadEntity = GsonUtil.fromJson(result, UploadEntity.class);
                        if (uploadEntity.getResultState().equals("1")) {
                            if (TextUtils.isEmpty(id)) {
                                ToastUtils.showToast("课程添加成功", Toast.LENGTH_LONG);
                            } else {
                                ToastUtils.showToast("课程修改成功", Toast.LENGTH_LONG);
                            }
                            finish();
                        } else {
                            ToastUtils.showToast(uploadEntity.getMsg(), Toast.LENGTH_LONG);
                        }
                    }
                });
            }

            @Override
            public void UoloadFail(IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading();
                        ToastUtils.showToast("网络异常", Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

    /**
     * Receives the gallery result; only the first returned path is kept as uploadPath and shown in
     * the QR image view with a placeholder.
     */
    IHandlerCallBack callBack = new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            uploadPath = photoList.get(0);
            ImageLoadUtils.showImageView(EditKeChengActivity.this, R.drawable.upload_img_icon, uploadPath, im_erweima);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError() {

        }
    };

    @Override
    public int findViewByLayout() {
        return R.layout.activity_edit_ke_cheng;

    }

    /**
     * Handles back, location picking, submit and the retry button; submit and retry-after-load
     * both go through getInputValue.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.dinwei:
                // The current coordinates are passed along so the map can open at the saved point;
                // request code 180 must match the check in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putString("lat", lat);
                bundle.putString("lon", lon);
                bundle.putString("userType", "teacher");
                mystartActivityForResult(LocationActivity.class, bundle, 180);
                break;
            case R.id.btn_title_right2:
                getInputValue();
                break;
            case R.id.disconnection_refresh:
                // isLoad picks the action: reload the grade tree while initial data is missing,
                // otherwise resend the form.
                if (isLoad) {
                    startLoading(false, true);
                    model.getClassList(1);
                } else {
                    getInputValue();
                }

                break;

        }

    }

    /**
     * Every successful response hides the disconnection view; requestType 1 is the grade tree, 2
     * is the add or edit result, 3 is the existing course details.
     */
    @Override
    public void backData(String result, int requestType) {
        Log.v("map", "返回数据=" + result);
        disconnection_parent.setVisibility(View.GONE);
        nest_parent.setVisibility(View.VISIBLE);
        switch (requestType) {
            case 1:
                classTreeEntity = GsonUtil.fromJson(result, ClassTreeEntity.class);
                // The course details are matched against the grade tree, so they are asked for
                // only once the tree has come back with its grades.
                if (id != null && classTreeEntity.getResultState().equals("1") && classTreeEntity.getData().getSubjects() != null) {
                    model.RequestKeChengInfo(3, id);
                } else {
                    stopLoading();
                }

                if (classTreeEntity.getResultState().equals("1")) {
                    // An existing course still counts as loading until its details arrive.
                    isLoad = id != null;
                    if (classTreeEntity.getData().getSubjects() != null && classTreeEntity.getData().getSubjects().size() > 0) {
                        adapter.setDatas(classTreeEntity.getData().getSubjects());
                    }
                } else {
                    ToastUtils.showToast(classTreeEntity.getMsg(), Toast.LENGTH_LONG);
                }

                break;
            case 2:
                // Any result of a submit ends loading; only resultState "1" closes the page, with
                // the message chosen by whether an id was present.
                stopLoading();
                UploadEntity entity = GsonUtil.fromJson(result, UploadEntity.class);
                if (entity.getResultState().equals("1")) {
                    if (TextUtils.isEmpty(id)) {
                        ToastUtils.showToast("课程添加成功", Toast.LENGTH_LONG);
                    } else {
                        ToastUtils.showToast("课程修改成功", Toast.LENGTH_LONG);
                    }
                    finish();
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 3:
                stopLoading();
                ZaiXianKeChengEntity zaiXianKeChengEntity = GsonUtil.fromJson(result, ZaiXianKeChengEntity.class);
                if (zaiXianKeChengEntity.getResultState().equals("1")) {
                    // Details are only fetched after a successful tree with subjects, so
                    // classTreeEntity is available for the matching below.
                    isLoad = false;
                    String addressType = zaiXianKeChengEntity.getData().getCourseMap().getAddressType();
                    // "online" fills the URL field, "qr" stores the saved image path in
                    // servicePath; an empty addressType leaves the radio group as initialised.
                    if (!TextUtils.isEmpty(addressType)) {
                        if (addressType.equals("online")) {
                            tv_wangzhi.setText(TextUtils.isEmpty(zaiXianKeChengEntity.getData().getCourseMap().getAddress()) ? "" : zaiXianKeChengEntity.getData().getCourseMap().getAddress());
                            rg_wangluo_kecheng_type.check(R.id.rb_wangzhi);
                        } else if (addressType.equals("qr")) {
                            rg_wangluo_kecheng_type.check(R.id.rb_erweima);
                            servicePath = zaiXianKeChengEntity.getData().getCourseMap().getAddress();
                            ImageLoadUtils.showImageView(this, R.drawable.ic_stub, Contents.PUBLIC_URL + servicePath, im_erweima);
                        }
                    }
                    tv_jinge.setText(zaiXianKeChengEntity.getData().getCourseMap().getPrice());
                    sonGradeId = zaiXianKeChengEntity.getData().getCourseMap().getSonGradeId();
                    gradeId = zaiXianKeChengEntity.getData().getCourseMap().getGradeId();
                    // Finds the row whose id equals gradeId and, inside it, the child whose id
                    // equals sonGradeId; the found indexes feed the rebind below, which re-derives
                    // the ids from them.
                    List<ClassTreeEntity.DataBean.SubjectsBean> gradeList = classTreeEntity.getData().getSubjects();
                    for (int i = 0; i < gradeList.size(); i++) {
                        if (gradeId.equals(gradeList.get(i).getId())) {
                            gradeName = gradeList.get(i).getGradeName();
                            selectNianJiPosition = i;
                            List<ClassTreeEntity.DataBean.SubjectsBean> sonList = gradeList.get(i).getChildrens();
                            for (int j = 0; j < sonList.size(); j++) {
                                if (sonGradeId.equals(sonList.get(j).getId())) {
                                    selectNianJiPositionChild = j;
                                }
                            }
                        }
                    }
                    // Rebinding applies the restored selection to the tag lists.
                    adapter.notifyDataSetChanged();

                    // adapter2 exists only for "私课" pages because initData creates it under the
                    // same condition, so this branch can select the stored teach type.
                    if (pageType.equals("私课")) {
                        lon = zaiXianKeChengEntity.getData().getCourseMap().getLon();
                        lat = zaiXianKeChengEntity.getData().getCourseMap().getLat();
                        tv_dizhi.setText(zaiXianKeChengEntity.getData().getCourseMap().getAddress());
                        teachType = zaiXianKeChengEntity.getData().getCourseMap().getTeachType();
                        if (zaiXianKeChengEntity.getData().getCourseMap().getTeachType().equals("goHome")) {
                            adapter2.setSelectedList(0);
                        } else {
                            adapter2.setSelectedList(1);
                        }
                    }
                } else {
                    ToastUtils.showToast(zaiXianKeChengEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;

        }

    }

    /**
     * Any failed request shows the disconnection view; the retry label reads "刷新" while data is
     * still loading and "重试" once a resubmit is what retry will do.
     */
    @Override
    public void backFail(IOException e, int requestType) {
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        nest_parent.setVisibility(View.GONE);
        if (isLoad) {
            disconnection_refresh.setText("刷新");
        } else {
            disconnection_refresh.setText("重试");
        }

    }

    /**
     * Validates grade and price, fills parment, then chooses one of three send paths: plain
     * request, upload of a newly picked QR image, or plain request carrying the saved QR path.
     */
    private void getInputValue() {
        String jinge = tv_jinge.getText().toString().trim();
        String wangzhi = tv_wangzhi.getText().toString().trim();
        if (TextUtils.isEmpty(gradeId)) {
            ToastUtils.showToast("年级不能空", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(jinge)) {
            ToastUtils.showToast("价格不能空", Toast.LENGTH_LONG);
            return;
        }
        // The price must parse as a number of at least 60: "59.5" is rejected, "60" passes, and
        // "abc" shows the numeric-input message.
        try {
            if (Double.parseDouble(jinge) < 60) {
                ToastUtils.showToast("授课金额不能小于60", Toast.LENGTH_LONG);
                return;
            }
        } catch (NumberFormatException e) {
            ToastUtils.showToast("请输入数值", Toast.LENGTH_LONG);
            return;
        }

        // Only edits carry an id, so the server receives no "id" key when adding.
        if (id != null) {
            parment.put("id", id);
        }
        parment.put("gradeId", gradeId);
        parment.put("gradeName", gradeName);
        parment.put("price", jinge);
        parment.put("sonGradeId", sonGradeId);
        // Online courses are typed "online" with teachType "network"; the address fields depend on
        // classAddrType.
        if (pageType.equals("在线")) {
            parment.put("type", "online");
            parment.put("teachType", "network");
            if (classAddrType.equals("网址")) {
                parment.put("addressType", "online");
                if (TextUtils.isEmpty(wangzhi)) {
                    ToastUtils.showToast("请输入上课网址", Toast.LENGTH_LONG);
                    return;
                }
                parment.put("address", wangzhi);
                startLoading(false, false);
                model.AddKeCheng(2, parment);
            } else {
                parment.put("addressType", "qr");
                // A QR course needs either a saved server image or a newly picked one; neither
                // present stops submission.
                if (TextUtils.isEmpty(servicePath) && TextUtils.isEmpty(uploadPath)) {
                    ToastUtils.showToast("请上传上课二维码", Toast.LENGTH_LONG);
                    return;
                }
                // A newly picked image wins over the saved one: it is resized and saved first, and
                // the upload continues in handler once that step reports back.
                if (!TextUtils.isEmpty(uploadPath)) {
                    startLoading(false, false);
                    List<String> list = new ArrayList<>();
                    list.add(uploadPath);
                    BitmapOptions.resizeImageSave(handler, list, 2, 100);
                } else {
                    parment.put("addressFile", servicePath);
                    startLoading(false, false);
                    model.AddKeCheng(2, parment);
                }
            }
        } else {
            // Private courses send the teachType chosen in the tags; the location fields are not
            // added to parment here.
            parment.put("type", "private");
            parment.put("teachType", teachType);
            startLoading(false, false);
            model.AddKeCheng(2, parment);
        }

    }

    /**
     * Reacts only to messages whose what is 100, the same number passed last to resizeImageSave;
     * the message object is read as a list of paths.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                String token = (String) SharedUtils.getParam("token", "");
                HashMap<String, String> header = new HashMap<>();
                header.put("token", token);
                List<String> list = (List<String>) msg.obj;
                List<File> files = new ArrayList<>();
                files.add(new File(list.get(0)));
                // The first path becomes the "addressFile" part of a multipart request that also
                // carries parment and the stored token header; its result arrives through the
                // listener set in addListener.
                uploadMultiFile.MultiUploadfile(Contents.PUBLIC_URL + "courseApi/auth/changeOnlinePrivateSourse.app", parment, header, files, "addressFile");
            }
        }
    };

    /**
     * Only the location screen's reply is used: both request and result code must be 180, and the
     * longitude is read from the "lng" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (requestCode == 180 && resultCode == 180) {
            lat = data.getStringExtra("lat");
            lon = data.getStringExtra("lng");
            addr = data.getStringExtra("address");
            tv_dizhi.setText(addr);

        }
    }

    /**
     * On each ACTION_DOWN the keyboard is hidden when the focused EditText lies outside the touch
     * point; other actions go straight to the window and then to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            return super.dispatchTouchEvent(ev);
        }

        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }

        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window bounds; for an EditText at left 100, top 200, 300 wide and 50 high, a touch at (150,
     * 220) returns false and one at (50, 220) returns true.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge such as x equal to 100
            // counts as outside.
            return
                    !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }


}
