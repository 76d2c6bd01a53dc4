/*
 * Runs the teacher's edit screen for a class-type course, which both creates a new course and
 * changes an existing one. initData fires two requests at once: reply 1 brings the grade tree and
 * reply 2 the teacher's subjects. Whichever arrives second, when an id extra exists, requests the
 * course (reply 3), and setViewData fills the form. Submitting through getInputValue validates the
 * fields and builds parment. It then either sends a plain modify request (reply 4) or resizes the
 * picked images and uploads them with the form through handler message 100. Replies and failures
 * swap the form for a disconnection panel, whose button reloads or resubmits depending on isLoad.
 */
package com.quadevan.teacher.layout.my;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.BitmapOptions;
import com.quadevan.libary.util.app.StringUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.file.UploadMultiFile;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.adapter.ImageSelectAdapter;
import com.quadevan.teacher.entity.BanJiKeChengEntity;
import com.quadevan.teacher.entity.ClassTreeEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.map.LocationActivity;
import com.quadevan.teacher.layout.my.entity.TeacherSubjectEntity;
import com.quadevan.teacher.layout.my.model.EditBanJiKeChengModel;
import com.quadevan.teacher.info.Contents;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EditJiaoShiBanJiKeChengActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String>, UploadMultiFile.OnResultLisener {

    private RelativeLayout select_per;
    private BaseTitleBar title_bar;
    private TextView tv_startTime;
    private TextView tv_endTime;
    private RelativeLayout startTime;
    private RelativeLayout endTime;
    private RadioGroup radio_parent1;
    private RadioGroup radio_parent2;
    private MyRecyclerView recycle;
    private ImageSelectAdapter selectAdapter;
    private LinearLayout tuangou_info;
    private RelativeLayout dingwei;
    private EditText kecheng_name;
    private TextView renshu;
    private EditText danci_keshi;
    private EditText toal_count;
    private EditText lishi_jinge;
    private EditText shouke_jinge;
    private EditText shangke_dizhi;
    private EditText ed_jianjie;
    private CheckBox shangjia;
    private EditText tuangou_jinge;
    private EditText tuangou_renshu;
    private TagFlowLayout kemu_parent;
    private MyRecyclerView nianji_recycler;
    /**
     * Subject beans from reply 2; list3 holds their names in the same order, so a tag position in
     * kemu_parent indexes both lists.
     */
    private List<TeacherSubjectEntity.DataBean.SubjectsBean> list1 = new ArrayList<>();
    /**
     * Backs kemuParentAdapter by reference, so names appended here only show after
     * notifyDataChanged is called on that adapter.
     */
    private List<String> list3 = new ArrayList<>();
    private EditBanJiKeChengModel model;
    private UploadMultiFile uploadMultiFile;
    /**
     * Built fresh by each submit and kept as a field because handler message 100 reads it later,
     * once image resizing has finished.
     */
    private HashMap<String, String> parment;
    /**
     * Created in initView. It receives message 100 carrying resized image paths, and the upload
     * callbacks also post their UI work through it.
     */
    private Handler handler;
    private ClassTreeEntity classTreeEntity;
    private TagAdapter<String> kemuParentAdapter;
    /**
     * Row of the grade list and index of the child tag inside that row that count as selected. The
     * 0/0 default means the first row's first child is taken as soon as the list binds.
     */
    private int selectNianJiPosition = 0;
    private int selectNianJiPositionChild = 0;
    /**
     * Each row is one top-level grade; its childrens become the tags of that row.
     */
    private BaseRecyclerViewAdapter<ClassTreeEntity.DataBean.SubjectsBean> nianjiAdapter;
    private String sonGradeId;
    private String gradeName;
    private String gradeId;
    private String subjectId;
    private String subjectName;
    private String sonSubjectIds;
    private String sonSubjectNames;
    /**
     * These three flags are sent as the strings "0"/"1". Their defaults match the initial widget
     * states set in initView: radio_child3 gives isGroup 0, radio_child1 gives isAudition 0, and a
     * checked shangjia gives isSee 1.
     */
    private String isGroup = "0";
    private String isAudition = "0";
    private String isSee = "1";
    /**
     * Course id from the intent; null means a new course. Replies 4 and upload success overwrite
     * it with the server's data value.
     */
    private String id;
    private TextView tv_kemu_parent;
    /**
     * Filled by setViewData or by the LocationActivity result. Submit refuses to continue while
     * either is empty.
     */
    private String lon;
    private String lat;
    private TextView huoqu_weizhi;
    /**
     * 刷新相关
     */
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    /**
     * Server-relative paths of already uploaded images the user removed; only sent, as
     * thankDelete, when editing an existing course.
     */
    private List<String> delteImag = new ArrayList<>();
    /**
     * Together with isKeMuBack, these record that replies 1 and 2 have arrived, so the course
     * request starts only once both lists exist.
     */
    private boolean isKeChengBack;
    private boolean isKeMuBack;
    /**
     * Stays true until a reply loads data successfully. It decides whether the disconnection
     * button reloads everything ("刷新") or resubmits ("重试").
     */
    private boolean isLoad = true;
    private NestedScrollView nest_parent;


    @Override
    public int findViewByLayout() {
        return R.layout.activity_edit_jiao_shi_ban_ji_ke_cheng;
    }

    @Override
    public void initView() {
        super.initView();
        nest_parent = findViewById(R.id.nest_parent);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        // subjectId from the intent is used for the subject request and submit; setViewData later
        // replaces it with the course's own subject id.
        subjectId = getIntent().getStringExtra("subjectId");
        subjectName = getIntent().getStringExtra("subject");
        id = getIntent().getStringExtra("id");
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("编辑课程");
        title_bar.setRightTxt("提交");
        tv_kemu_parent = findViewById(R.id.tv_kemu_parent);
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        huoqu_weizhi = findViewById(R.id.huoqu_weizhi);
        nianji_recycler = findViewById(R.id.nianji_recycler);
        // Starts empty; reply 1 fills it through setDatas, which triggers the row binding in
        // setRecyclerView.
        nianjiAdapter = new BaseRecyclerViewAdapter<ClassTreeEntity.DataBean.SubjectsBean>(this, R.layout.nianji_reycler_item, new ArrayList<>());
        nianji_recycler.setAdapter(nianjiAdapter);
        model = new EditBanJiKeChengModel(this);
        uploadMultiFile = new UploadMultiFile(this);
        kemu_parent = findViewById(R.id.kemu_parent);
        // Only one subject tag can be selected at a time.
        kemu_parent.setMaxSelectCount(1);
        // Both helpers must run after nianjiAdapter exists and before addListener, which uses
        // kemuParentAdapter.
        setRecyclerView();
        initTagFlayout();
        toal_count = findViewById(R.id.toal_count);
        ed_jianjie = findViewById(R.id.ed_jianjie);
        shangjia = findViewById(R.id.shangjia);
        // Checked before the listener is attached in addListener, so isSee keeps its field default
        // of "1" here.
        shangjia.setChecked(true);
        recycle = findViewById(R.id.recycle);
        selectAdapter = new ImageSelectAdapter(this, 6);
        recycle.setAdapter(selectAdapter);
        tuangou_jinge = findViewById(R.id.tuangou_jinge);
        tuangou_renshu = findViewById(R.id.tuangou_renshu);
        tuangou_info = findViewById(R.id.tuangou_info);
        shouke_jinge = findViewById(R.id.shouke_jinge);
        shangke_dizhi = findViewById(R.id.shangke_dizhi);
        danci_keshi = findViewById(R.id.danci_keshi);
        kecheng_name = findViewById(R.id.kecheng_name);
        lishi_jinge = findViewById(R.id.lishi_jinge);
        select_per = findViewById(R.id.select_per);
        tv_startTime = findViewById(R.id.tv_startTime);
        renshu = findViewById(R.id.renshu);
        tv_endTime = findViewById(R.id.tv_endTime);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        radio_parent1 = findViewById(R.id.radio_parent1);
        radio_parent2 = findViewById(R.id.radio_parent2);
        // These initial checks also run before any listener exists, which is why the flag fields
        // carry matching defaults.
        radio_parent1.check(R.id.radio_child1);
        radio_parent2.check(R.id.radio_child3);
        dingwei = findViewById(R.id.dingwei);
        tv_kemu_parent.setText(subjectName);
        // On message 100, msg.obj is the list of resized file paths. They are posted as multipart
        // files under "drumbeatingImgFile", together with the parment fields and a token header,
        // to the course change endpoint. The outcome arrives in UploadSuccess or UoloadFail.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100) {
                    // The token is read from shared preferences at upload time, so a token
                    // refreshed in the meantime is used.
                    String teacher_token = (String) SharedUtils.getParam("token", "");
                    HashMap<String, String> header = new HashMap<String, String>();
                    header.put("token", teacher_token);
                    List<String> photos = (List<String>) msg.obj;
                    List<File> list = new ArrayList<>();
                    for (String path : photos) {
                        File file = new File(path);
                        list.add(file);
                    }
                    uploadMultiFile.MultiUploadfile(Contents.PUBLIC_URL + "courseApi/auth/changeSquadSourse.app", parment, header, list, "drumbeatingImgFile");
                }
            }
        };
    }


    /**
     * Binding a row also writes the selection state. When the row at selectNianJiPosition binds,
     * its tag selectNianJiPositionChild is highlighted, and gradeId, gradeName and sonGradeId are
     * taken from it. Tapping any child tag stores both positions and rebinds every row, so only
     * the chosen row keeps a highlight.
     */
    private void setRecyclerView() {
        nianjiAdapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<ClassTreeEntity.DataBean.SubjectsBean>() {
            @Override
            public void setItemData(BaseViewHolder holder, ClassTreeEntity.DataBean.SubjectsBean data) {
                // Each row holds its own TagFlowLayout with its own adapter; turning off recycling
                // keeps holders from showing another row's tags.
                holder.setIsRecyclable(false);
                holder.setText(R.id.nianji, data.getGradeName());
                TagFlowLayout tag_parent = holder.getView(R.id.tag_parent1);
                List<ClassTreeEntity.DataBean.SubjectsBean> childrens = data.getChildrens();
                List<String> list = new ArrayList<>();
                // A row whose childrens is null gets no tag adapter and no click listener, so it
                // can never become the selected grade.
                if (childrens != null) {
                    for (int i = 0; i < childrens.size(); i++) {
                        list.add(childrens.get(i).getGradeName());
                    }
                    TagAdapter<String> tagAdapter1 = new TagAdapter<String>(list) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flalayout_tag, null);
                            tv.setText(s);
                            return tv;
                        }
                    };
                    // Example: tapping the third tag of the second row sets positions 1 and 2.
                    // After notifyDataSetChanged, row 1 binds with setSelectedList(2), and
                    // sonGradeId becomes childrens.get(2).getId().
                    if(holder.getLayoutPosition() == selectNianJiPosition){
                        tagAdapter1.setSelectedList(selectNianJiPositionChild);
                        sonGradeId = childrens.get(selectNianJiPositionChild).getId();
                        gradeName = data.getGradeName();
                        gradeId = data.getId();
                    }
                    tag_parent.setAdapter(tagAdapter1);
                    tag_parent.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            // getLayoutPosition is read at click time, not bind time, so it
                            // reflects the row's current place in the list.
                            selectNianJiPosition = holder.getLayoutPosition();
                            selectNianJiPositionChild = position;
                            nianjiAdapter.notifyDataSetChanged();
                            // Returning false leaves the tag library's own click handling in
                            // place.
                            return false;
                        }
                    });
                }
            }
        });
    }

    private void initTagFlayout() {
        // Wraps list3 itself, so reply 2 only has to append names and notify.
        kemuParentAdapter = new TagAdapter<String>(list3) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flalayout_tag, null);
                tv.setText(s);
                return tv;
            }
        };
        kemu_parent.setAdapter(kemuParentAdapter);
    }

    @Override
    public void initData() {
        super.initData();
        // The two requests run concurrently, and their replies may come in either order; backData
        // handles both orders with the isKeChengBack and isKeMuBack flags.
        model.getClassList(1);
        model.getTeacherKemu(2, subjectId,"teacher");
        // The loading indicator is closed in backData, backFail or the upload callbacks.
        startLoading(false, true);
    }

    @Override
    public void addListener() {
        super.addListener();
        dingwei.setOnClickListener(this);
        model.setBackDataLisener(this);
        uploadMultiFile.setOnResultLisener(this);
        disconnection_refresh.setOnClickListener(this);
        kemu_parent.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Selection is set explicitly, and the id and name are taken from list1 at the
                // same index as the tapped name in list3.
                kemuParentAdapter.setSelectedList(position);
                sonSubjectIds = list1.get(position).getId();
                sonSubjectNames = list1.get(position).getSubjectName();
                return false;
            }
        });
        select_per.setOnClickListener(this);
        title_bar.setLeftLayoutClickListener(this);
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
        shangjia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isSee = "1";
                } else {
                    isSee = "0";
                }
            }
        });
        /**
         * 删除逻辑
         */
        selectAdapter.setItemEventLisener(new ImageSelectAdapter.ItemEventLisener() {
            @Override
            public void delete(int position, String url) {
                // Only URLs containing "http" count as already uploaded images; locally picked
                // files are simply dropped. The part from "uploadFile" onward is kept, so a URL
                // ending in ".../uploadFile/a.jpg" is stored as "uploadFile/a.jpg", which assumes
                // every such URL contains that segment.
                if (url.indexOf("http") >= 0) {
                    int index = url.indexOf("uploadFile");
                    String http = url.substring(index, url.length());
                    delteImag.add(http);
                }
            }
        });
        radio_parent1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids other than the two children leave isAudition unchanged.
                switch (checkedId) {
                    case R.id.radio_child1:
                        isAudition = "0";
                        break;
                    case R.id.radio_child2:
                        isAudition = "1";
                        break;
                }
            }
        });
        radio_parent2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching group buying on or off also shows or hides the price and head-count
                // inputs, which are only validated and sent when isGroup is "1".
                switch (checkedId) {
                    case R.id.radio_child3:
                        isGroup = "0";
                        tuangou_info.setVisibility(View.GONE);
                        break;
                    case R.id.radio_child4:
                        isGroup = "1";
                        tuangou_info.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTime:
                SelectStartTime();
                break;
            case R.id.endTime:
                SelectEndTime();
                break;
            case R.id.select_per:
                initOptionJiaoLing();
                break;
            // The current coordinates go to LocationActivity with request code 180;
            // onActivityResult only accepts that code.
            case R.id.dingwei:
                Bundle bundle1 = new Bundle();
                bundle1.putString("lat", lat);
                bundle1.putString("lon", lon);
                mystartActivityForResult(LocationActivity.class, bundle1, 180);
                break;
            case R.id.btn_title_right2:
                getInputValue();
                break;
            // While isLoad is true nothing has loaded yet, so both initial requests are repeated.
            // Otherwise the failure came after loading, and the submit is retried with the current
            // form values.
            case R.id.disconnection_refresh:
                if (isLoad) {
                    model.getClassList(1);
                    model.getTeacherKemu(2, subjectId,"teacher");
                    startLoading(false, true);
                } else {
                    getInputValue();
                }
                break;
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast; nothing is sent
     * unless every check passes. The numeric checks come last, after the required-field checks, so
     * an empty field is reported as empty rather than as a number format error.
     */
    private void getInputValue() {
        String kechengname = kecheng_name.getText().toString().trim();
        String renshu1 = renshu.getText().toString().trim();
        String keshi = danci_keshi.getText().toString().trim();
        String totalc = toal_count.getText().toString().trim();
        String lishijinge = lishi_jinge.getText().toString().trim();
        String shoukejinge = shouke_jinge.getText().toString().trim();
        String timestaart = tv_startTime.getText().toString().trim();
        String timeend = tv_endTime.getText().toString().trim();
        String shangkedizhi = shangke_dizhi.getText().toString().trim();
        String jianji = ed_jianjie.getText().toString().trim();
        String tgjinge = tuangou_jinge.getText().toString().trim();
        String tgrenshu = tuangou_renshu.getText().toString().trim();


        // gradeId is set by binding the selected grade row or by setViewData; sonSubjectIds only
        // by a subject tag click or setViewData.
        if (TextUtils.isEmpty(gradeId)) {
            ToastUtils.showToast("必须选择一个年级", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(sonSubjectIds)) {
            ToastUtils.showToast("必须选择一个科目", Toast.LENGTH_LONG);
            return;
        }

        if (TextUtils.isEmpty(kechengname)) {
            ToastUtils.showToast("课程名字不能为空", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(renshu1)) {
            ToastUtils.showToast("课程规模不能为空", Toast.LENGTH_LONG);
            return;
        }

        if (TextUtils.isEmpty(keshi)) {
            ToastUtils.showToast("单次课时不能为空", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(totalc)) {
            ToastUtils.showToast("总课时不能为空", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(shoukejinge)) {
            ToastUtils.showToast("授课金额不能为空", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(timestaart)) {
            ToastUtils.showToast("开始上课时间不能为空", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(timeend)) {
            ToastUtils.showToast("上课截止时间不能为空", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(shangkedizhi)) {
            ToastUtils.showToast("上课地址不能为空", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(jianji)) {
            ToastUtils.showToast("简介不能为空", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(lon) || TextUtils.isEmpty(lat)) {
            ToastUtils.showToast("未获取定位信息", Toast.LENGTH_LONG);
            return;
        }

        // A new course needs at least one locally picked image. When editing, getData is counted
        // instead; it also holds the remote images loaded by setViewData, and it needs more than
        // one entry.
        if (TextUtils.isEmpty(id)) {
            if (selectAdapter.getSelectList().size() <= 0) {
                ToastUtils.showToast("至少上传一张宣传图片", Toast.LENGTH_LONG);
                return;
            }
        } else {
            if (selectAdapter.getData().size() <= 1) {
                ToastUtils.showToast("至少上传一张宣传图片", Toast.LENGTH_LONG);
                return;
            }
        }

        // Group-buy rules: a price above 0 and at least 2 people. A count of "1" is rejected while
        // "2" passes, and text such as "abc" falls into the NumberFormatException toast.
        if (isGroup.equals("1")) {
            if (TextUtils.isEmpty(tgjinge)) {
                ToastUtils.showToast("团购价格不能为空", Toast.LENGTH_LONG);
                return;
            }
            if (TextUtils.isEmpty(tgrenshu)) {
                ToastUtils.showToast("团购人数不能为空", Toast.LENGTH_LONG);
                return;
            }
            try {
                if (Float.parseFloat(tgjinge) <= 0) {
                    ToastUtils.showToast("团购价格不能小于0", Toast.LENGTH_LONG);
                    return;
                }
                if (Float.parseFloat(tgrenshu) < 2) {
                    ToastUtils.showToast("团购人数不能小于1", Toast.LENGTH_LONG);
                    return;
                }
            } catch (NumberFormatException e) {
                ToastUtils.showToast("请输入数值", Toast.LENGTH_LONG);
                return;
            }

        }
        // Both dates are parsed with the same yyyy-MM-dd pattern that getTime writes. Equal start
        // and end dates are allowed.
        if (StringUtils.getFormateData("yyyy-MM-dd", timestaart) > StringUtils.getFormateData("yyyy-MM-dd", timeend)) {
            ToastUtils.showToast("结束时间不能小于开始时间", Toast.LENGTH_SHORT);
            return;
        }
        // Lesson length and total lessons must be at least 0, and the price at least 60, so 59.5
        // fails and 60 passes. Values with decimals are accepted because they are parsed as float.
        try {
            if (Float.parseFloat(keshi) < 0) {
                ToastUtils.showToast("推荐课时不能小于0", Toast.LENGTH_SHORT);
                return;
            }
            if (Float.parseFloat(totalc) < 0) {
                ToastUtils.showToast("总课时不能小于0", Toast.LENGTH_SHORT);
                return;
            }
            if (Float.parseFloat(shoukejinge) < 60) {
                ToastUtils.showToast("授课金额不能小于60", Toast.LENGTH_SHORT);
                return;
            }
        } catch (NumberFormatException e) {
            ToastUtils.showToast("请输入数值", Toast.LENGTH_SHORT);
            return;
        }
        // A new map each time means keys from an earlier attempt, such as groupPrice after group
        // buying was turned off, are not carried over.
        parment = new HashMap<String, String>();
        parment.put("gradeId", gradeId);
        // subjectId may come from setViewData, while subjectName is always the intent's "subject"
        // extra.
        parment.put("subjectId", subjectId);
        parment.put("gradeName", gradeName);
        parment.put("subjectName", subjectName);
        parment.put("sonGradeId", sonGradeId);
        parment.put("startTime", timestaart);
        parment.put("endTime", timeend);
        parment.put("couName", kechengname);
        parment.put("price", shoukejinge);
        parment.put("type", "squad");
        parment.put("address", shangkedizhi);
        parment.put("teachType", "goSchool");
        parment.put("courseTime", keshi);
        parment.put("courseNum", totalc);
        parment.put("isGroup", isGroup);
        parment.put("isAudition", isAudition);
        parment.put("sonSubjectIds", sonSubjectIds);
        parment.put("intro", jianji);
        parment.put("isSee", isSee);
        parment.put("lon", lon);
        parment.put("lat", lat);
        // trim() never returns null, so historyPrice is sent on every submit, as an empty string
        // when the field is blank.
        if (lishijinge != null) {
            parment.put("historyPrice", lishijinge);
        }
        parment.put("size", renshu1);
        if (isGroup.equals("1")) {
            parment.put("groupPrice", tgjinge);
            parment.put("groupNum", tgrenshu);
        }
        // Editing path. Removed remote images are joined with commas and the trailing comma is
        // cut. For example, ["uploadFile/a","uploadFile/b"] becomes "uploadFile/a,uploadFile/b,",
        // which is trimmed to "uploadFile/a,uploadFile/b".
        if (id != null) {
            parment.put("id", id);
            if (delteImag.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                for (String url : delteImag) {
                    buffer.append(url + ",");
                }
                String str = buffer.toString();
                String s = str.substring(0, str.lastIndexOf(","));
                parment.put("thankDelete", s);
            }
            // Newly picked images force the multipart upload route through handler message 100.
            // Without them, the form alone goes out as model request 4.
            if (selectAdapter.getSelectList().size() > 0) {
                BitmapOptions.resizeImageSave(handler, selectAdapter.getSelectList(), 2);
            } else {
                model.ModifyBanJiKeCheng(4, parment);
            }
        } else {
            // Create path: validation already guaranteed at least one picked image, so it always
            // uploads.
            BitmapOptions.resizeImageSave(handler, selectAdapter.getSelectList(), 2);
        }
        startLoading(false, false);
    }

    private void initOptionJiaoLing() {
        // Maps the current label to the picker's preselected index. Empty or unknown text gives
        // index 0, and the chosen label text itself is later submitted as "size".
        String charSequence = renshu.getText().toString().trim();
        int type = 0;
        if (TextUtils.isEmpty(charSequence) || charSequence.equals("10人以下")) {
            type = 0;
        } else if (charSequence.equals("10-30人")) {
            type = 1;
        } else if (charSequence.equals("30-50人")) {
            type = 2;
        } else if (charSequence.equals("50人以上")) {
            type = 3;
        }
        final List<String> list = new ArrayList<>();
        list.add("10人以下");
        list.add("10-30人");
        list.add("30-50人");
        list.add("50人以上");
        OptionsPickerView pickerView;
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String s = list.get(options1);
                renshu.setText(s);
            }
        }).setSelectOptions(type).setDividerColor(Color.GRAY).setTextColorCenter(Color.BLACK)
                .setContentTextSize(18).build();
        pickerView.setPicker(list);
        pickerView.show();
    }

    /**
     * Preselects the shown date when present, otherwise today. The field is split on "-" as
     * year-month-day, and the 1-based month is turned into Calendar's 0-based MONTH, so month 3
     * becomes 2. Picking is limited to today through 20 years ahead, with only year, month and day
     * columns, and the choice is written back through getTime.
     */
    private void SelectStartTime() {
        String charSequence = tv_startTime.getText().toString().trim();
        Calendar defaultDay = Calendar.getInstance();
        if (!TextUtils.isEmpty(charSequence)) {
            String[] split = charSequence.split("-");
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);
            defaultDay.set(Calendar.YEAR, year);
            defaultDay.set(Calendar.MONTH, month - 1);
            defaultDay.set(Calendar.DAY_OF_MONTH, day);
        }
        Calendar now = Calendar.getInstance();
        Calendar startDay = Calendar.getInstance();
        // startDay keeps today's date, so days before today cannot be picked.
        startDay.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        Calendar endDay = Calendar.getInstance();
        endDay.add(Calendar.YEAR, 20);
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_startTime.setText(getTime(date));
            }
        })
                .setDate(defaultDay)// 如果不设置的话，默认是系统时间
                .setRangDate(startDay, endDay)//起始终止年月日设定
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true).build();
        // The dialog is stretched to full width, anchored at the bottom and given a slide
        // animation before it is shown.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        mDialog.show();
    }

    /**
     * Same flow as SelectStartTime but writes tv_endTime. Its order against the start date is only
     * checked at submit.
     */
    private void SelectEndTime() {
        String charSequence = tv_endTime.getText().toString().trim();
        Calendar defaultDay = Calendar.getInstance();
        if (!TextUtils.isEmpty(charSequence)) {
            String[] split = charSequence.split("-");
            int year = Integer.parseInt(split[0]);
            int month = Integer.parseInt(split[1]);
            int day = Integer.parseInt(split[2]);
            defaultDay.set(Calendar.YEAR, year);
            defaultDay.set(Calendar.MONTH, month - 1);
            defaultDay.set(Calendar.DAY_OF_MONTH, day);
        }
        Calendar now = Calendar.getInstance();
        Calendar startDay = Calendar.getInstance();
        startDay.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        Calendar endDay = Calendar.getInstance();
        endDay.add(Calendar.YEAR, 20);
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_endTime.setText(getTime(date));
            }
        })
                .setDate(defaultDay)// 如果不设置的话，默认是系统时间
                .setRangDate(startDay, endDay)//起始终止年月日设定
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true).build();
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
        mDialog.show();
    }

    /**
     * Produces the yyyy-MM-dd text that the date pickers split and that submit parses and sends.
     */
    private String getTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    @Override
    public void backData(String data, int what) {
        // Any reply, successful or not, brings the form back from the disconnection panel.
        disconnection_parent.setVisibility(View.GONE);
        nest_parent.setVisibility(View.VISIBLE);
        switch (what) {
            case 1:
                stopLoading();
                isKeChengBack = true;
                // Kept as a field because setViewData looks up the course's grade ids in this
                // tree.
                classTreeEntity = GsonUtil.fromJson(data, ClassTreeEntity.class);
                if (classTreeEntity.getResultState().equals("1")) {
                    isLoad = false;
                    if (classTreeEntity.getData().getSubjects() != null && classTreeEntity.getData().getSubjects().size() > 0) {
                        // Filling the list binds the rows, which selects the default row and child
                        // and sets gradeId and related fields.
                        nianjiAdapter.setDatas(classTreeEntity.getData().getSubjects());
                    }
                } else {
                    ToastUtils.showToast(classTreeEntity.getMsg(), Toast.LENGTH_LONG);
                }
                // The second of replies 1 and 2 to arrive passes this gate. It loads the course
                // when editing, or just closes loading for a new course.
                if (isKeChengBack && isKeMuBack) {
                    if (id != null) {
                        model.RequestNetWork(3, id);
                    } else {
                        stopLoading();
                    }
                }
                break;
            case 2:
                stopLoading();
                isKeMuBack = true;
                TeacherSubjectEntity entity = GsonUtil.fromJson(data, TeacherSubjectEntity.class);
                if (entity.getResultState().equals("1")) {
                    if (entity.getData().getSubjects() != null && entity.getData().getSubjects().size() > 0) {
                        isLoad = false;
                        // list1 is cleared before refilling, while the names are appended to list3
                        // in list1's order.
                        list1.clear();
                        list1.addAll(entity.getData().getSubjects());
                        for (int i = 0; i < list1.size(); i++) {
                            list3.add(list1.get(i).getSubjectName());
                        }
                        kemuParentAdapter.notifyDataChanged();
                    }
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                if (isKeChengBack && isKeMuBack) {
                    if (id != null) {
                        model.RequestNetWork(3, id);
                    } else {
                        stopLoading();
                    }
                }
                break;
            // Reply 3 only starts after replies 1 and 2, so the lookups in setViewData can rely on
            // both lists.
            case 3:
                stopLoading();
                BanJiKeChengEntity entity1 = GsonUtil.fromJson(data, BanJiKeChengEntity.class);
                if (entity1.getResultState().equals("1")) {
                    if (entity1.getData().getCourseMap() != null) {
                        isLoad = false;
                        setViewData(entity1.getData().getCourseMap());
                    }
                } else {
                    ToastUtils.showToast(entity1.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 4:
                stopLoading();
                PublicEntity entity2 = GsonUtil.fromJson(data, PublicEntity.class);
                if (entity2.getResultState().equals("1")) {
                    // A successful modify returns result code 111 to the caller and closes the
                    // screen.
                    id = entity2.getData();
                    ToastUtils.showToast("修改成功", Toast.LENGTH_LONG);
                    setResult(111);
                    finish();
                } else {
                    ToastUtils.showToast(entity2.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    /**
     * Copies the loaded course into the fields and widgets. It turns the course's grade and
     * subject ids back into list positions so the matching row tag and subject tag show as
     * selected.
     */
    private void setViewData(BanJiKeChengEntity.DataBean.CourseMapBean entity) {
        sonSubjectIds = entity.getSonSubjectIds();
        gradeId = entity.getGradeId();
        subjectId=entity.getSubjectId();
        lon = entity.getLon();
        lat = entity.getLat();
        if(!TextUtils.isEmpty(lon)){
            huoqu_weizhi.setText("已获取");
        }
        sonGradeId = entity.getSonGradeId();
        // Example: gradeId matching subjects[2] and sonGradeId matching its children[1] gives
        // positions 2 and 1. The rebind from notifyDataSetChanged then sets gradeName, gradeId and
        // sonGradeId again from those positions.
        if (classTreeEntity != null && classTreeEntity.getData() != null && classTreeEntity.getData().getSubjects() != null) {
            List<ClassTreeEntity.DataBean.SubjectsBean> subjects = classTreeEntity.getData().getSubjects();
            for (int i = 0; i < subjects.size(); i++) {
                if (entity.getGradeId().equals(subjects.get(i).getId())) {
                    gradeName = subjects.get(i).getGradeName();
                    selectNianJiPosition = i;
                    for (int j = 0; j < subjects.get(i).getChildrens().size(); j++) {
                        if (entity.getSonGradeId().equals(subjects.get(i).getChildrens().get(j).getId())) {
                            selectNianJiPositionChild = j;
                        }
                    }
                }
            }
            nianjiAdapter.notifyDataSetChanged();
        }
        // With no match or no subject id, position 0 is highlighted, while sonSubjectIds keeps the
        // server value.
        int position = 0;
        if (!TextUtils.isEmpty(sonSubjectIds)) {
            for (int i = 0; i < list1.size(); i++) {
                if (sonSubjectIds.equals(list1.get(i).getId())) {
                    position = i;
                }
            }
        }
        kemuParentAdapter.setSelectedList(position);
        kemuParentAdapter.notifyDataChanged();
        kecheng_name.setText(entity.getCouName());
        renshu.setText(entity.getSize());
        danci_keshi.setText(entity.getCourseTime());
        toal_count.setText(entity.getCourseNum());
        lishi_jinge.setText(entity.getHistoryPrice());
        shouke_jinge.setText(entity.getPrice());
        // Stored times may carry a part after a space; only the text before the first space is
        // shown, so the pickers and the submit date check see a bare date.
        if (entity.getStartTime().indexOf(" ") >= 0) {
            tv_startTime.setText(entity.getStartTime().substring(0, entity.getStartTime().indexOf(" ")));
        } else {
            tv_startTime.setText(entity.getStartTime());
        }
        if (entity.getEndTime().indexOf(" ") >= 0) {
            tv_endTime.setText(entity.getEndTime().substring(0, entity.getEndTime().indexOf(" ")));
        } else {
            tv_endTime.setText(entity.getEndTime());
        }
        shangke_dizhi.setText(entity.getAddress());
        ed_jianjie.setText(entity.getIntro());
        // isSee is set before setChecked. The checkbox listener fires on a state change and writes
        // the same value.
        isSee = entity.getIsSee();
        if (entity.getIsSee().equals("1")) {
            shangjia.setChecked(true);
        } else {
            shangjia.setChecked(false);
        }
        isGroup = entity.getIsGroup();
        // Checking a radio button fires the listeners from addListener, which also set isGroup or
        // isAudition and the visibility of the group fields.
        if (entity.getIsGroup().equals("1")) {
            radio_parent2.check(R.id.radio_child4);
            tuangou_jinge.setText(entity.getGroupPrice());
            tuangou_renshu.setText(entity.getGroupNum());
            tuangou_info.setVisibility(View.VISIBLE);
        } else {
            radio_parent2.check(R.id.radio_child3);
            tuangou_info.setVisibility(View.GONE);
        }
        isAudition = entity.getIsAudition();
        if (entity.getIsAudition().equals("1")) {
            radio_parent1.check(R.id.radio_child2);
        } else {
            radio_parent1.check(R.id.radio_child1);
        }
        String drumbeatingImg = entity.getDrumbeatingImg();
        // The server sends comma-separated relative paths. Each is prefixed with PUBLIC_URL and
        // shown as a remote image, and these entries count toward the edit-mode image check.
        if (drumbeatingImg != null) {
            List<String> list = new ArrayList<>();
            String[] split = null;
            if (drumbeatingImg.indexOf(",") >= 0) {
                split = drumbeatingImg.split(",");
            } else {
                split = new String[]{drumbeatingImg};
            }
            int length = split.length;
            for (int i = 0; i < length; i++) {
                String url = Contents.PUBLIC_URL + split[i];
                list.add(url);
            }
            selectAdapter.setData(list);
        }
    }

    @Override
    public void backFail(IOException e, int what) {
        // Every request failure hides the form. The button label tells the user whether pressing
        // it reloads the data or retries the submit.
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        nest_parent.setVisibility(View.GONE);
        if (isLoad) {
            disconnection_refresh.setText("刷新");
        } else {
            disconnection_refresh.setText("重试");
        }
    }

    @Override
    public void UploadSuccess(String answerStr) {
        // Posting to handler runs the UI work on the thread that created it in initView.
        handler.post(new Runnable() {
            @Override
            public void run() {
                disconnection_parent.setVisibility(View.GONE);
                nest_parent.setVisibility(View.VISIBLE);
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(answerStr, PublicEntity.class);
                if (entity.getResultState().equals("1")) {
                    // Unlike reply 4, this path finishes without setting a result code.
                    id = entity.getData();
                    ToastUtils.showToast("保存成功", Toast.LENGTH_LONG);
                    finish();
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    @Override
    public void UoloadFail(IOException e) {
        // Shows the same disconnection panel as backFail, so pressing it reruns getInputValue once
        // data has loaded.
        handler.post(new Runnable() {
            @Override
            public void run() {
                disconnection_parent.setVisibility(View.VISIBLE);
                nest_parent.setVisibility(View.GONE);
                if (isLoad) {
                    disconnection_refresh.setText("刷新");
                } else {
                    disconnection_refresh.setText("重试");
                }
                stopLoading();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, as is any code pair other than 180/180.
        if (data == null) {
            return;
        }
        if (requestCode == 180 && resultCode == 180) {
            lat = data.getStringExtra("lat");
            // The location screen sends longitude under "lng", stored here as lon. The address it
            // returns replaces the typed address.
            lon = data.getStringExtra("lng");
            String address = data.getStringExtra("address");
            shangke_dizhi.setText(address);
            huoqu_weizhi.setText("已获取");
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a finger-down outside the focused EditText the keyboard is hidden, and the event is
        // still dispatched normally. All other actions go to the window first and then to
        // onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取当前获得焦点的View
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 判断是否应该隐藏键盘
     *
     * @param view  el
     * @param event ev
     * @return 是否需要隐藏
     */
    public boolean isShouldHideInput(View view, MotionEvent event) {
        // Compares the touch point with the view's rectangle in window coordinates. The strict
        // comparisons treat a touch exactly on an edge as outside, and a null or non-EditText view
        // never asks to hide the keyboard.
        if ((view instanceof EditText)) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
