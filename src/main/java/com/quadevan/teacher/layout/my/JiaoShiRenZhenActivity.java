/*
 * Shows and submits a teacher's verification record: a name, an ID number, front and back ID
 * photos and certificate images. On start the model fetches the saved record (request code 1), and
 * setViewData fills the form and locks or unlocks it by the record's state. Picking a photo runs
 * through a permission check and then the gallery callback, with imgTag recording which side was
 * tapped. UploadFile validates the form and then either sends only the text fields through the
 * model (request code 2) or compresses the new images, after which the handler uploads them as
 * multipart with the shared parment map. The isLoad flag decides whether the error screen's button
 * reloads the record or resubmits.
 */
package com.quadevan.teacher.layout.my;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevan.libary.layout.controller.PermissionActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.BitmapOptions;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.SelectPicUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.file.UploadMultiFile;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.adapter.ImageSelectAdapter;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.entity.RengzhengGuanLiEntity;
import com.quadevan.teacher.layout.my.model.RengZhengGuanLiModel;
import com.quadevan.teacher.util.IDCard;
import com.quadevan.teacher.info.Contents;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/*教师认证界面
*
* */
public class JiaoShiRenZhenActivity extends PermissionActivity implements View.OnClickListener,BaseModel.BackDataLisener<String>,UploadMultiFile.OnResultLisener {

    private BaseTitleBar title_bar;
    private SelectPicUtils selectPicUtils;
    private ImageView grid1;
    private ImageView grid2;
    private MyRecyclerView recycle;
    private ImageSelectAdapter adapter;
    /**
     * Checked together before the gallery opens; PermissionSuccess runs only once all are granted
     * through the base class.
     */
    private String[] permis=new String[]{"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE","android.permission.CAMERA"};
    /**
     * Holds 1 for the front image view and 2 for the back; set in onClick before the permission
     * check and read later in PermissionSuccess and callBack.onSuccess, so it must stay unchanged
     * between those calls.
     */
    private int imgTag;//判断图片是身份证正面还是反面
    /**
     * Local file paths from the gallery. A non-empty value means a new image must be compressed
     * and uploaded instead of a fields-only submit.
     */
    private String idCardZmPath;//返回的图片地址
    private String idCardFmPaht;//返回的图片地址
    /**
     * Taken from the fetched record and only used to build the URLs that show the saved images.
     */
    private String idCardZm;//服务器返回的身份证正面地址
    private String idCardFm;//服务器返回的身份证反面地址
    private RengZhengGuanLiModel model;
    private EditText user_name;
    private EditText user_number;
    private Button button;
    private UploadMultiFile uploadMultiFile;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    private TextView tv_shenghe;//审核失败的描述
    private LinearLayout renzheng_result_parent;//审核失败结果布局
    private NestedScrollView nest_parent;

    /**
     * Both flags become false only when the record has state 1; while false, taps on the image
     * views do nothing.
     */
    private boolean isModefyCardZm = true;//身份证正面是否可修改 默认都是可修改
    private boolean isModefyCardFm = true;//身份证反面是否可修改
    /**
     * Empty until a saved record is loaded or an upload succeeds; when present it is sent so the
     * server treats the submission as an edit.
     */
    private String id;//认证的id
    /**
     * Gets server-relative paths of certificate images that the user removed, and these are later
     * joined into one comma-separated field.
     */
    private List<String> deleList=new ArrayList<>();//删除证书接口列表
    /**
     * Filled only for a record in state 2, so a rejected user can resubmit without picking the ID
     * photos again.
     */
    private String idCardZmServicePath;//数据库的身份证正面地址
    private String idCardFmServicePaht;//数据库的身份证反面地址
    private TextView tv_rengzheng_tag2;//下面的标签栏
    private TextView tv_renzhen_tag1;
    @Override
    protected void PermissionSuccess() {
        /*权限获取成功回调*/
        if(imgTag==1){
            // The selected paths come back in callBack.onSuccess, which assigns the first one to
            // the side that imgTag names; if imgTag is still 0, no gallery opens.
            GalleryPick.getInstance().setGalleryConfig(selectPicUtils.initSelectPic(false,false,callBack)).open(this);
        }else if (imgTag==2){
            GalleryPick.getInstance().setGalleryConfig(selectPicUtils.initSelectPic(false,false,callBack)).open(this);
        }

    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_jiao_shi_ren_zhen;
    }

    @Override
    public void initView() {
        super.initView();
        selectPicUtils=SelectPicUtils.getInstance(this);
        title_bar= findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("认证管理");
        tv_renzhen_tag1= findViewById(R.id.tv_renzhen_tag1);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        setImmerseLayout(title_bar.layout_title,true);
        disconnection_parent= findViewById(R.id.disconnection_parent);
        disconnection_refresh= findViewById(R.id.disconnection_refresh);
        nest_parent= findViewById(R.id.nest_parent);
        tv_rengzheng_tag2= findViewById(R.id.tv_rengzheng_tag2);
        model=new RengZhengGuanLiModel(this);
        user_name= findViewById(R.id.user_name);
        // The 6 matches the upper limit of certificate images shown in the state-2 label.
        adapter=new ImageSelectAdapter(this,6);
        user_number= findViewById(R.id.user_number);
        uploadMultiFile=new UploadMultiFile(this);
        button= findViewById(R.id.button);
        renzheng_result_parent= findViewById(R.id.renzheng_result_parent);
        tv_shenghe= findViewById(R.id.tv_shenghe);
        grid1= findViewById(R.id.grid1);
        grid2= findViewById(R.id.grid2);
        recycle= findViewById(R.id.recycle);
        recycle.setAdapter(adapter);

    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        model.setBackDataLisener(this);
        uploadMultiFile.setOnResultLisener(this);
        button.setOnClickListener(this);
        grid1.setOnClickListener(this);
        grid2.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        adapter.setItemEventLisener(new ImageSelectAdapter.ItemEventLisener() {
            @Override
            public void delete(int postion, String path) {
                if(path.indexOf("http://")>=0){
                    /*表示是服务器地址 如果是本地地址不执行*/
                    String substring = path.substring(path.indexOf("uploadFile"), path.length());
                    deleList.add(substring);

                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The loading view stays until backData or backFail for request code 1 calls stopLoading.
        startLoading(false,false);
        model.RequestNetWork(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.grid1:
                if(isModefyCardZm){
                    imgTag=1;
                    /*获取身份证正面图片*/
                    CheckPermission(permis,"是否允许获取相册图片信息");
                }
                break;
            case R.id.grid2:
                if(isModefyCardFm){
                    imgTag=2;
                    /*获取身份证反面图片*/
                    CheckPermission(permis,"是否允许获取相册图片信息");

                }
                break;
            case R.id.button:
                UploadFile();
                break;
            case R.id.disconnection_refresh:
                // isLoad is still true only while the first fetch has not succeeded, so this
                // button either reloads the record or resubmits the form after a failed upload.
                if(isLoad){
                    /*刷新*/
                    startLoading(false,false);
                    model.RequestNetWork(1);
                }else {
                    /*重试*/
                    UploadFile();
                }
                break;
            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and returns: name, ID number, both
     * ID photos, at least two adapter items, then the ID number format. Each photo passes if
     * either a server path from a rejected record or a newly picked local path exists.
     */
    private void UploadFile() {
        String name = user_name.getText().toString().trim();
        String idCard = user_number.getText().toString().trim();

        if(TextUtils.isEmpty(name)){
            ToastUtils.showToast("名字不能为空",Toast.LENGTH_LONG);
            return;
        }
        if(TextUtils.isEmpty(idCard)){
            ToastUtils.showToast("身份证号不能为空",Toast.LENGTH_LONG);
            return;
        }
        if(TextUtils.isEmpty(idCardZmServicePath)){
            if(TextUtils.isEmpty(idCardZmPath)){
                ToastUtils.showToast("身份证照片必须上传",Toast.LENGTH_LONG);
                return;
            }

        }
        if(TextUtils.isEmpty(idCardFmServicePaht)){
            if(TextUtils.isEmpty(idCardFmPaht)){
                ToastUtils.showToast("身份证照片必须上传",Toast.LENGTH_LONG);
                return;
            }
        }
        if(adapter.getItemCount()<=1){
            ToastUtils.showToast("教师资格证或者学生证必须上传",Toast.LENGTH_LONG);
            return;
        }

        try {
            // A ParseException from the validator is treated like an invalid number, so both paths
            // show the same toast and stop.
            if(!IDCard.IDCardValidate(idCard)){
                ToastUtils.showToast("身份证号格式错误",Toast.LENGTH_LONG);
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            ToastUtils.showToast("身份证号格式错误",Toast.LENGTH_LONG);
            return;
        }
        // parment is a field shared with the handler, which reads it when the compressed upload
        // starts, so it must be filled before resizeImage is called.
        parment.put("name",name);
        parment.put("idCard",idCard);
        parment.put("type","teacher");//type“ teacher(老师)” “student(学生)”
        if(!TextUtils.isEmpty(id)) {
            parment.put("id", id);//如果是修改还需另外加一个id
        }
        // Example: ["uploadFile/a.jpg", "uploadFile/b.jpg"] builds
        // "uploadFile/a.jpg,uploadFile/b.jpg," and cutting at the last comma gives
        // "uploadFile/a.jpg,uploadFile/b.jpg".
        if(deleList.size()>0){
            StringBuffer sb=new StringBuffer();
            for (String path: deleList) {
                sb.append(path+",");
            }
            String s = sb.toString();
            String substring = s.substring(0, s.lastIndexOf(","));
            //删除证书地址拼接
            parment.put("certificateThankDelete",substring);
        }

        // With no newly selected certificates and no new ID photos there are no files to send, so
        // the fields go through the model and the reply arrives in backData with code 2.
        if(adapter.getSelectList().size()<=0&&TextUtils.isEmpty(idCardZmPath)&&TextUtils.isEmpty(idCardFmPaht)){
            /*直接上传*/
            startLoading(false,true);
            model.UploadRengZhenInfo(2,parment);
        }else {
            /*开启线程压缩*/
            List<HashMap<String,File>> list=new ArrayList<>();
            HashMap<String, File> map;
            if(!TextUtils.isEmpty(idCardZmPath)){
                map=new HashMap<>();
                map.put("idCardZmFile",new File(idCardZmPath));
                list.add(map);
            }
            if(!TextUtils.isEmpty(idCardFmPaht)){
                map=new HashMap<>();
                map.put("idCardFmFile",new File(idCardFmPaht));
                list.add(map);
            }


            if(adapter.getSelectList().size()>0){
                for (String path:adapter.getSelectList()) {
                    map=new HashMap<>();
                    map.put("certificateFile",new File(path));
                    list.add(map);
                }
            }

            startLoading(false,false);
            // Compression happens away from this method, and the handler below receives the result
            // and starts the upload when msg.what is 1.
            BitmapOptions.resizeImage(handler,list,4,1);
        }

    }
    /*true表示获取认证信息，false表示上传*/
    private boolean isLoad=true;
    @Override
    public void backData(String result, int requestCode) {
        // Any reply, success or not, hides the error screen, because the request itself got
        // through.
        disconnection_parent.setVisibility(View.GONE);
        nest_parent.setVisibility(View.VISIBLE);
        switch (requestCode){
            case 1://认证管理信息获取
                stopLoading();
                RengzhengGuanLiEntity rengzhengGuanLiEntity = GsonUtil.fromJson(result, RengzhengGuanLiEntity.class);
                // Clearing isLoad here means later network failures label the error button "重试"
                // and pressing it calls UploadFile; if the fetch returns a failure state, isLoad
                // stays true and the button reloads instead.
                if(rengzhengGuanLiEntity.getResultState().equals("1")){
                    isLoad=false;
                    setViewData(rengzhengGuanLiEntity.getData());
                }else {
                    ToastUtils.showToast(rengzhengGuanLiEntity.getMsg(),Toast.LENGTH_LONG);
                }
                break;
            case 2://认证管理信息上传
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(result, PublicEntity.class);
                if(entity.getResultState().equals("1")){
                    ToastUtils.showToast("提交成功",Toast.LENGTH_LONG);
                    // A successful fields-only submit closes the screen, as the multipart path
                    // does in UploadSuccess.
                    finish();
                }else {
                    ToastUtils.showToast(entity.getMsg(),Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        nest_parent.setVisibility(View.GONE);
        if(isLoad){
            disconnection_refresh.setText("刷新");
        }else {
            disconnection_refresh.setText("重试");
        }
    }

    /**
     * A record with state 0 keeps the form editable and does not load its certificates into the
     * adapter. State 1 makes everything read-only and hides the submit button. State 2 shows the
     * audit text and keeps the server ID paths so the photos need not be picked again. No record
     * at all leaves a blank, editable form.
     */
    private void setViewData(RengzhengGuanLiEntity.DataBean data) {
        if(data.getTeacherAuth()!=null){
            /*设置审核成功后保存成功的数据*/
            /*设置id*/
            id=data.getTeacherAuth().getId();
            user_name.setText(TextUtils.isEmpty(data.getTeacherAuth().getName())?"":data.getTeacherAuth().getName());
            user_number.setText(TextUtils.isEmpty(data.getTeacherAuth().getIdCard())?"":data.getTeacherAuth().getIdCard());
            /*设置身份证图片*/
            idCardZm = data.getTeacherAuth().getIdCardZm();
            idCardFm= data.getTeacherAuth().getIdCardFm();
            // The saved relative paths are shown by prefixing Contents.PUBLIC_URL for every state,
            // including state 0.
            ImageLoadUtils.showImageView(JiaoShiRenZhenActivity.this,R.drawable.ic_stub,Contents.PUBLIC_URL + idCardZm,grid1);
            ImageLoadUtils.showImageView(JiaoShiRenZhenActivity.this,R.drawable.ic_stub,Contents.PUBLIC_URL + idCardFm,grid2);

            String certificate = data.getTeacherAuth().getCertificate();
            String[] split=null;
            List<String> certificateList=new ArrayList<>();
            if(!TextUtils.isEmpty(certificate)){
                // Example: "a.jpg,b.jpg" becomes two entries, each prefixed with
                // Contents.PUBLIC_URL; a value without a comma becomes a one-item list.
                if(certificate.indexOf(",")>=0){
                    split = certificate.split(",");
                }else {
                    split=new String[]{certificate};
                }
                int length = split.length;
                for(int i=0;i<length;i++){
                    certificateList.add(Contents.PUBLIC_URL + split[i]);
                }

            }
            if(data.getTeacherAuth().getState()==0){
                /*初始状态未提交*/
                renzheng_result_parent.setVisibility(View.GONE);//隐藏结果显示

                button.setVisibility(View.VISIBLE);
                isModefyCardZm=true;
                isModefyCardFm=true;
            }else if(data.getTeacherAuth().getState()==1){
                /*上传成功*/
                tv_renzhen_tag1.setText("身份证：");
                tv_rengzheng_tag2.setText("教师资格证/学生证：");

                renzheng_result_parent.setVisibility(View.GONE);//隐藏结果显示
                button.setVisibility(View.GONE);
                isModefyCardZm=false;
                isModefyCardFm=false;
                // TYPE_NULL stops the keyboard from opening, so an approved record's name and ID
                // number cannot be edited.
                user_name.setInputType(InputType.TYPE_NULL);
                user_number.setInputType(InputType.TYPE_NULL);

                adapter.setShowDele(true);
                if(certificateList!=null){
                    adapter.setData(certificateList);
                }
            }else if (data.getTeacherAuth().getState()==2){
                /*上传失败*/
                tv_renzhen_tag1.setText("上传身份证：");
                tv_rengzheng_tag2.setText("上传教师资格证/学生证（1-6)：");

                renzheng_result_parent.setVisibility(View.VISIBLE);//显示审核结果
                tv_shenghe.setText(TextUtils.isEmpty(data.getTeacherAuth().getAuditDiscription())?"":data.getTeacherAuth().getAuditDiscription());
                button.setVisibility(View.VISIBLE);
                isModefyCardZm=true;
                isModefyCardFm=true;
                // These values let the photo checks in UploadFile pass while idCardZmPath and
                // idCardFmPaht are still empty.
                idCardZmServicePath=data.getTeacherAuth().getIdCardZm();
                idCardFmServicePaht= data.getTeacherAuth().getIdCardFm();
                // Text input is restored here because a state-1 load on an earlier screen is not
                // assumed; the same holds in the no-record branch.
                user_name.setInputType(InputType.TYPE_CLASS_TEXT);
                user_number.setInputType(InputType.TYPE_CLASS_TEXT);
                if(certificateList!=null){
                    adapter.setData(certificateList);
                }
            }
        }else {

            renzheng_result_parent.setVisibility(View.GONE);//隐藏结果显示
            button.setVisibility(View.VISIBLE);
            isModefyCardZm=true;
            isModefyCardFm=true;
            user_name.setInputType(InputType.TYPE_CLASS_TEXT);
            user_number.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }
    /*图片回调*/
    IHandlerCallBack callBack=new IHandlerCallBack() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(List<String> photoList) {
            // Only the first returned path is used, and imgTag decides whether it replaces the
            // front or the back image; the shown image is the local file, not a server URL.
            if(imgTag==1){
                idCardZmPath=(photoList.get(0));
                ImageLoadUtils.showImageView(JiaoShiRenZhenActivity.this,R.drawable.ic_stub,idCardZmPath,grid1);
            }else if (imgTag==2){
                idCardFmPaht=(photoList.get(0));
                ImageLoadUtils.showImageView(JiaoShiRenZhenActivity.this,R.drawable.ic_stub,idCardFmPaht,grid2);
            }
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
    /**
     * Text fields for both submit paths; entries stay between attempts, so a retry sends the same
     * keys again.
     */
    private HashMap<String,String> parment=new HashMap<>();
    @Override
    public void UploadSuccess(final String result){
        // Posting through handler runs the view updates on the thread that created the activity,
        // where the Handler field was built.
        handler.post(new Runnable() {
            @Override
            public void run() {
                disconnection_parent.setVisibility(View.GONE);
                nest_parent.setVisibility(View.VISIBLE);
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(result, PublicEntity.class);
                if(entity.getResultState().equals("1")){
                    ToastUtils.showToast("提交成功",Toast.LENGTH_LONG);
                    // Stores the returned id just before finish, so it only matters while the
                    // activity is closing.
                    id = entity.getData();
                    finish();
                }else {
                    ToastUtils.showToast(entity.getMsg(),Toast.LENGTH_LONG);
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
                // Setting isLoad to false before the check means a failed upload always shows
                // "重试", so the error button calls UploadFile again.
                isLoad=false;
                disconnection_parent.setVisibility(View.VISIBLE);
                nest_parent.setVisibility(View.GONE);
                if(isLoad){
                    disconnection_refresh.setText("刷新");
                }else {
                    disconnection_refresh.setText("重试");
                }
            }
        });
    }

    /*图片压缩完成后上传*/
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                /*已经压缩完图片 开始上传*/
                HashMap<String, List<File>> map=new HashMap<String, List<File>>();
                // msg.obj is the list built in UploadFile, with its files now compressed; each
                // element is a single-key map.
                List<HashMap<String, File>> data= (List<HashMap<String, File>>) msg.obj;
                /*重新拼接文件*/
                List<File> idCardZmFile=new ArrayList<>();
                List<File> idCardFmFile=new ArrayList<>();
                List<File> certificateFile=new ArrayList<>();
                // Regroups the maps by key, for example [{idCardZmFile:a}, {certificateFile:c1},
                // {certificateFile:c2}] becomes {idCardZmFile:[a], certificateFile:[c1, c2]}; a
                // key appears only if at least one file has it.
                for(int i=0;i<data.size();i++){
                    HashMap<String, File> fileHashMap = data.get(i);
                    Set<String> set = fileHashMap.keySet();
                    for (String s:set) {
                        if(s.equals("idCardZmFile")){
                            idCardZmFile.add(fileHashMap.get(s));
                            map.put("idCardZmFile",idCardZmFile);
                        }else if(s.equals("idCardFmFile")){
                            idCardFmFile.add(fileHashMap.get(s));
                            map.put("idCardFmFile",idCardFmFile);
                        }else if (s.equals("certificateFile")){
                            certificateFile.add(fileHashMap.get(s));
                            map.put("certificateFile",certificateFile);
                        }
                    }
                }

                // The stored token, or an empty string if none is saved, goes in the request
                // header; the reply comes back in UploadSuccess or UoloadFail.
                String token = (String) SharedUtils.getParam("token", "");
                HashMap<String,String> header=new HashMap<>();
                header.put("token",token);
                uploadMultiFile.MultiUploadfile(Contents.PUBLIC_URL + "teacherAuthApi/auth/changeAuth.app",parment,header,map);
            }
        }
    };

}
