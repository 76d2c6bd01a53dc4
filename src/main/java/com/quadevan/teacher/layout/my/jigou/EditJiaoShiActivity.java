/*
 * Runs a form screen where an institution edits or adds a teacher's profile: photo, name, sex,
 * teaching age, two main directions, up to five honour titles and a signature. When an "id" extra
 * is present, initData asks the model for the teacher (request type 1), and backData fills the
 * views through setViewData. Name, teaching age, honours and photo are edited in other screens and
 * come back through onActivityResult; sex is picked in a bottom dialog. Saving goes through
 * getInputValue, which either posts a multipart upload with the new photo or calls the model
 * (request type 2); both paths finish the screen on success.
 */
package com.quadevan.teacher.layout.my.jigou;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.controller.PermissionActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.file.UploadMultiFile;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.AricImage;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.AddJiGouJiaoShiEntity;
import com.quadevan.teacher.entity.JiGouJiaoShiInfoEntity;
import com.quadevan.teacher.layout.my.UpLoadUserHeadActivity;
import com.quadevan.teacher.layout.my.UpdateUserInfoActivity;
import com.quadevan.teacher.layout.my.model.JiGouJiaoShiModel;
import com.quadevan.teacher.info.Contents;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class EditJiaoShiActivity extends PermissionActivity implements  View.OnClickListener , BaseModel.BackDataLisener<String>, UploadMultiFile.OnResultLisener {

    /**
     * Title bar whose left button closes the screen and whose second right button ("保存") triggers
     * a save.
     */
    private BaseTitleBar title_bar ;
    private AricImage head_imag ;

    private RelativeLayout user_photo ;
    private RelativeLayout user_name ;
    private RelativeLayout user_sex ;
    private RelativeLayout user_jiaoling ;
    private RelativeLayout user_fangxiang;
    private RelativeLayout user_rongyu ;
    /**
     * Created on the UI thread in initView, so runnables posted from the upload callbacks run
     * there and can touch views.
     */
    private Handler handler ;

    //空布局
    private RelativeLayout disconnection_parent ;
    //刷新控件
    private TextView disconnection_refresh ;

    /**
     * Delivers request results to backData and backFail, tagged with the request type passed in (1
     * load, 2 save).
     */
    private JiGouJiaoShiModel model ;

    private TextView name ,sex_text ,jiaoling ;
    private EditText fangxiang1 ,fangxiang2 ,qianming ;
    private TextView rongyu ;

    private TagFlowLayout tag_flow ;

    /**
     * Teacher id from the launching intent; null means a new teacher, and it is overwritten with
     * the id the server returns after a save.
     */
    private String id ;
    /**
     * Local path of a newly chosen photo from the upload screen; non-null means the save must
     * upload this file.
     */
    private String headImage ;
    /**
     * Head image path as loaded from the server, handed to the photo screen so it can show the
     * current picture.
     */
    private String useHeadPhoto ;
    /**
     * Set once the teacher info loads successfully; it decides whether the refresh button retries
     * the save or reloads the data.
     */
    private boolean isLoad ;

    /**
     * Honour titles shown as tags; joined with commas on save and split on commas on load.
     */
    private List<String> mList = new ArrayList<>();
    private TagAdapter adapter ;


    private UploadMultiFile uploadMultiFile ;

    private String[] permis = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA} ;

    /**
     * Sent as the "sex" parameter; the dialog and setViewData keep it in step with sex_text.
     */
    private String userSex = "0" ;  // 1:男 0:女

    @Override
    public int findViewByLayout() {
        return R.layout.activity_edit_jiao_shi;
    }

    @Override
    public void initView() {
        super.initView();

        handler = new Handler();

        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);

        uploadMultiFile = new UploadMultiFile(this);

        id = getIntent().getStringExtra("id") ;

        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("编辑师资");
        title_bar.setRightTxt("保存");
        head_imag = findViewById(R.id.head_imag);
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title ,true );


        user_photo = findViewById(R.id.user_photo);
        user_name = findViewById(R.id.user_name);
        name = findViewById(R.id.name);
        user_sex = findViewById(R.id.user_sex);
        sex_text = findViewById(R.id.sex_text);
        user_jiaoling = findViewById(R.id.user_jiaoling);
        jiaoling = findViewById(R.id.jiaoling);
        user_fangxiang = findViewById(R.id.user_fangxiang);
        fangxiang1 = findViewById(R.id.fangxiang1);
        fangxiang2 = findViewById(R.id.fangxiang2);
        user_rongyu = findViewById(R.id.user_rongyu);
        rongyu = findViewById(R.id.rongyu);
        tag_flow = findViewById(R.id.tag_flow);
        qianming = findViewById(R.id.qianming);

        // Each tag shows the title followed by "  x", and tapping a tag removes it (see the tag
        // click listener).
        adapter = new TagAdapter<String>(mList) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.rongyu_flalayout_tag, null);
                tv.setText(s + "  x");
                return tv;
            }
        };

        tag_flow.setAdapter(adapter);
        model = new JiGouJiaoShiModel(this) ;
    }

    @Override
    public void initData() {
        super.initData();
        // Nothing is loaded for a new teacher, so the form starts empty.
        if (id != null) {
            startLoading(false , true);
            // Request type 1 is routed back to the first case in backData.
            model.getJiaoShiInfo(1,id);
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        disconnection_refresh.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        user_photo.setOnClickListener(this);
        user_name.setOnClickListener(this);
        user_sex.setOnClickListener(this);
        user_jiaoling.setOnClickListener(this);
        user_fangxiang.setOnClickListener(this);
        user_rongyu.setOnClickListener(this);
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        uploadMultiFile.setOnResultLisener(this);
        title_bar.setRightLayoutClickListener2(this);
        tag_flow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Removes the tapped title from the backing list; notifyDataChanged then rebuilds
                // the tags so positions stay aligned with mList.
                mList.remove(position);
                adapter.notifyDataChanged();
                return false;
            }
        });
    }

    @Override
    protected void PermissionSuccess() {
        Bundle data = new Bundle();
        data.putString("userType" ,"school");
        data.putString("modelType" ,"editteacher");
        data.putString("headImag" ,useHeadPhoto );
        mystartActivityForResult(UpLoadUserHeadActivity.class ,data ,230);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_photo:
                // The photo screen opens only through PermissionSuccess after these three
                // permissions are granted.
                CheckPermission(permis ,"该操作需要打开相机权限");
                break;
            case R.id.user_name:
                String namestr = name.getText().toString().trim() ;
                Bundle name = new Bundle();
                name.putInt("pageType" ,101);
                // An empty field is sent as "--" so the editing screen always receives a value.
                name.putString("value" ,TextUtils.isEmpty(namestr) ? "--" : namestr);
                mystartActivityForResult(UpdateUserInfoActivity.class ,name ,101);
                break;
            case R.id.user_sex:
                ShowSex();
                break;
            case R.id.user_jiaoling:
                String jiaolingStr = jiaoling.getText().toString().trim() ;
                Bundle jiaoling = new Bundle();
                jiaoling.putInt("pageType" ,102);
                jiaoling.putString("value" ,TextUtils.isEmpty(jiaolingStr) ? "--" :jiaolingStr);
                mystartActivityForResult(UpdateUserInfoActivity.class ,jiaoling ,111);
                break;
            case R.id.user_rongyu:
                Bundle rongyu = new Bundle();
                // Each honour title is added one at a time, so the editor always starts from "--"
                // rather than the current list.
                rongyu.putInt("pageType" ,7);
                rongyu.putString("value" ,"--");
                mystartActivityForResult(UpdateUserInfoActivity.class ,rongyu ,107);
                break;
            case R.id.disconnection_refresh:
                // After a successful load, the retry button repeats the save; before it, the
                // button reloads the teacher.
                if (isLoad) {
                    getInputValue();
                } else {
                    if (id != null) {
                        startLoading(false , true);
                        model.getJiaoShiInfo(1,id);
                    }
                }
                break ;
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                getInputValue();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result carries no data, so every branch below is skipped.
        if (data == null) {
            return;
        }
        //姓名
        if (requestCode == 101 && resultCode == 101) {
            name.setText(data.getStringExtra("value"));
        } else if (requestCode == 111 && resultCode == 111) {   //教龄
            jiaoling.setText(data.getStringExtra("value"));
        } else if (requestCode == 107 && resultCode == 107) {
            // Caps honours at five: with five tags already present, the new title is dropped and a
            // toast is shown.
            if (mList.size() >= 5) {
                ToastUtils.showToast("荣誉头衔最多5个" ,Toast.LENGTH_LONG);
                return;
            }
            mList.add(data.getStringExtra("value"));
            adapter.notifyDataChanged();
        } else if (requestCode == 230 && resultCode == 230) {
            // Only the local path is kept here; the file itself is uploaded when the form is
            // saved.
            headImage = data.getStringExtra("uploadImag") ;
            ImageLoadUtils.showImageView(this ,R.drawable.ic_stub ,headImage ,head_imag);
        }
    }

    //展示性别
    private void ShowSex() {
        // Bottom sheet with two sex options and a cancel button; each option updates both the
        // label and userSex.
        final QyDialog dialog = new QyDialog(this ,R.layout.ios_dialog ,R.style.iosDialog);
        dialog.Show(Gravity.BOTTOM ,R.style.AnimBottom);
        dialog.setOnclickLinsener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ios_sex_1 :
                        dialog.CloseDialog();
                        sex_text.setText("男");
                        userSex = "1" ;
                        break;
                    case R.id.ios_sex_2 :
                        dialog.CloseDialog();
                        sex_text.setText("女");
                        userSex = "0" ;
                        break;
                    case R.id.cance :
                        dialog.CloseDialog();
                        break ;
                }
            }

        } ,R.id.ios_sex_1 ,R.id.ios_sex_2 ,R.id.cance);
    }

    @Override
    public void backData(String data, int requestType) {
        // Any successful response hides the offline layout, whichever request it answers.
        disconnection_parent.setVisibility(View.GONE);
        switch (requestType) {
            case 1:
                stopLoading();
                // Load result: a resultState of "1" counts as success and marks the screen loaded
                // even when data is null.
                JiGouJiaoShiInfoEntity infoEntity = GsonUtil.fromJson(data ,JiGouJiaoShiInfoEntity.class);
                if (infoEntity.getResultState().equals("1")) {
                    isLoad = true;
                    if (infoEntity.getData() != null) {
                        setViewData(infoEntity.getData()); //赋值
                    }
                } else {
                    ToastUtils.showToast(infoEntity.getMsg() ,Toast.LENGTH_LONG);
                }
                break;
            case 2:
                stopLoading();
                // Save result: on success the returned id is stored and the screen closes;
                // otherwise the server message is shown.
                AddJiGouJiaoShiEntity addEntity = GsonUtil.fromJson(data ,AddJiGouJiaoShiEntity.class);
                if (addEntity.getResultState().equals("1")) {
                    ToastUtils.showToast("保存成功" ,Toast.LENGTH_LONG);
                    id = addEntity.getData().getId() ;
                    finish();
                } else {
                    ToastUtils.showToast(addEntity.getMsg() ,Toast.LENGTH_LONG);
                }
                break ;
        }
    }

    @Override
    public void backFail(IOException e, int requestType) {
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        if (isLoad) {
            disconnection_refresh.setText("重试");
        } else {
            disconnection_refresh.setText("刷新");
        }
    }

    /**
     * Copies the loaded teacher into the views, placing the cursor at the end of each editable
     * field after setting its text.
     */
    private void setViewData(JiGouJiaoShiInfoEntity.DataBean data) {
        useHeadPhoto = data.getHeadImg() ;
        // The server returns a relative image path, so PUBLIC_URL is prefixed for display while
        // useHeadPhoto keeps the raw value.
        ImageLoadUtils.showImageView(this ,R.drawable.ic_stub , Contents.PUBLIC_URL + data.getHeadImg() ,head_imag);
        name.setText(data.getTeacherName());
        userSex = data.getSex();
        // Any sex value other than "0" is shown as male.
        if (data.getSex().equals("0")) {
            sex_text.setText("女");
        } else {
            sex_text.setText("男");
        }
        jiaoling.setText(data.getTeachAge());
        // fangxiang2 holds the first main direction and fangxiang1 the second; getInputValue sends
        // them back under the same keys.
        fangxiang2.setText(data.getMainDirectionOne());
        fangxiang2.setSelection(fangxiang2.getText().toString().length());
        fangxiang1.setText(data.getMainDirectionTwo());
        fangxiang1.setSelection(fangxiang1.getText().toString().length());

        String honro = data.getHonor();
        if (honro != null) {
            // Splits a comma list such as "a,b" into two tags; a value with no comma becomes a
            // single tag.
            if (honro.indexOf(",") >= 0) {
                String[] all = honro.split(",");
                for (String str : all) {
                    mList.add(str);
                }
            } else {
                mList.add(honro);
            }

            adapter.notifyDataChanged();
        }

        qianming.setText(data.getIdiograph());
        qianming.setSelection(qianming.getText().toString().length());
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast: photo (new
     * teachers only), name, teaching age, both directions, then honours and signature.
     */
    private void getInputValue() {
        String names = name.getText().toString().trim();
        String jiaolings = jiaoling.getText().toString().trim();
        String fangxiang2 = this.fangxiang2.getText().toString().trim();
        String fangxiang1 = this.fangxiang1.getText().toString().trim();
        String qianmings = qianming.getText().toString().trim();

        // An existing teacher keeps its server photo, so a new image is required only when adding.
        if (id == null && headImage == null) {
            ToastUtils.showToast("头像不能为空" ,Toast.LENGTH_LONG);
            return ;
        }

        if (TextUtils.isEmpty(names)) {
            ToastUtils.showToast("用户名不能为空" ,Toast.LENGTH_LONG);
            return ;
        }

        if (TextUtils.isEmpty(jiaolings)) {
            ToastUtils.showToast("教龄不能为空" ,Toast.LENGTH_LONG);
            return ;
        }

        if (TextUtils.isEmpty(fangxiang2)) {
            ToastUtils.showToast("主攻方向不能为空" ,Toast.LENGTH_LONG);
            return ;
        }

        if (TextUtils.isEmpty(fangxiang1)) {
            ToastUtils.showToast("主攻方向不能为空" ,Toast.LENGTH_LONG);
            return ;
        }

        // Joins the honours with a trailing comma, then cuts at the last comma: ["a","b"] becomes
        // "a,b," and then "a,b".
        StringBuffer buffer = new StringBuffer();

        if (mList.size() > 0) {
            Iterator<String> it=mList.iterator();
            String f;
            while(it.hasNext())
            {
                f= it.next();
                buffer.append(f+",");
            }

            String honor = buffer.toString();
            honor = honor.substring(0,honor.lastIndexOf(","));
            // The signature is checked only when at least one honour exists; with no honours, the
            // else branch reports that first.
            if (TextUtils.isEmpty(qianmings)) {
                ToastUtils.showToast("个性签名不能为空" ,Toast.LENGTH_LONG);
                return ;
            }

            HashMap<String ,String> params = new HashMap<>();
            params.put("teacherName" ,names);
            params.put("sex" ,userSex);
            params.put("mainDirectionOne" ,fangxiang2);
            params.put("mainDirectionTwo" ,fangxiang1);
            params.put("teachAge" ,jiaolings);
            params.put("honor" ,honor);
            params.put("idiograph" ,qianmings);

            // The id is sent only when editing; leaving it out makes the request an add.
            if (!TextUtils.isEmpty(id)) { //id不为空，编辑。反之新增
                params.put("id" ,id);
            }

            // A new photo goes to the upload endpoint as the "headImgFile" part, together with the
            // form fields and the stored token header; otherwise the model posts the fields alone.
            if (headImage != null) {    //有头像，说明有变化
                String mToken = (String) SharedUtils.getParam("token" ,"");
                HashMap<String ,String> heards = new HashMap<>();
                heards.put("token" ,mToken);
                startLoading(false , false);
                uploadMultiFile.SingleUploadFile(Contents.PUBLIC_URL + "schoolTeacherApi/auth/changeSchoolTeacher.app",params ,heards ,new File(headImage),"headImgFile");
            } else {    //直接请求接口

                startLoading(false , false);
                // Request type 2 is handled by the second case in backData.
                model.AddJiaoShi(2,params);
            }
        } else {
            ToastUtils.showToast("至少填写一种荣誉头衔" ,Toast.LENGTH_LONG);
            return ;
        }

    }

    @Override
    public void UploadSuccess(final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                disconnection_parent.setVisibility(View.GONE);
                stopLoading();
                AddJiGouJiaoShiEntity infoEntity = GsonUtil.fromJson(result,AddJiGouJiaoShiEntity.class);
                if (infoEntity.getResultState().equals("1")) {
                    ToastUtils.showToast("保存成功" ,Toast.LENGTH_LONG);
                    id = infoEntity.getData().getId() ;
                    finish();
                } else {
                    ToastUtils.showToast(infoEntity.getMsg() ,Toast.LENGTH_LONG);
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
                disconnection_parent.setVisibility(View.VISIBLE);
                if (isLoad) {
                    disconnection_refresh.setText("重试");
                } else {
                    disconnection_refresh.setText("刷新");
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction()== MotionEvent.ACTION_DOWN){
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go to the window first and fall back to onTouchEvent when no view consumes
        // them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    /**
     * Returns true only when v is an EditText and the touch lies outside its window bounds; for
     * example, with left 20, top 300, width 200 and height 50, a touch at (100, 400) is below
     * bottom 350, so the keyboard is hidden.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Edge points count as outside because the comparisons are strict.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

}
