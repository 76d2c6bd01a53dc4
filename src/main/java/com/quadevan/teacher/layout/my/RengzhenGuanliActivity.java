/*
 * Shows and submits an institution certification form with an institution name, one licence image
 * and a set of institution images. On start it asks the model for the existing record (request
 * type 1), and backData fills the form according to the record's state. On submit, UploadFile
 * checks the input and takes one of two routes. With no new local images it sends the fields
 * through the model (type 2). With new local images it hands them to BitmapOptions.resizeImage
 * along with handler, whose what == 1 branch groups the files and makes a multipart upload that
 * reports back through UploadSuccess or UoloadFail. The methods share parment, deleteImag,
 * certificate, certificatePath and id, and the isLoad flag decides whether the refresh button
 * reloads or resubmits.
 */
package com.quadevan.teacher.layout.my;

import android.Manifest;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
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
import com.quadevan.teacher.info.Contents;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RengzhenGuanliActivity extends PermissionActivity implements View.OnClickListener, BaseModel.BackDataLisener<String>, UploadMultiFile.OnResultLisener {
    private BaseTitleBar title_bar;
    private ImageView grid1;
    private SelectPicUtils selectPicUtils;
    private MyRecyclerView recycle;
    private Button button;
    private RengZhengGuanLiModel model;
    private EditText user_name;
    private UploadMultiFile uploadMultiFile;
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh, tv_rengzheng_tag2, tv_shenghe, tv_rengzhang_tag1;
    private NestedScrollView nest_parent;
    private ImageSelectAdapter adapter;
    /**
     * certificate is the licence path already stored on the server, from the loaded record;
     * certificatePath is a local file picked in the gallery. UploadFile accepts either one as the
     * licence.
     */
    private String certificatePath, certificate;
    private LinearLayout renzheng_result_parent;
    /**
     * These storage and camera permissions are checked before the gallery opens; PermissionSuccess
     * runs once they are granted.
     */
    private String[] permis = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Server-relative paths of existing images the user removed. UploadFile joins them into the
     * imgListThankDelete field.
     */
    private List<String> deleteImag = new ArrayList<>();
    /**
     * Form fields for both submit routes. The map is never cleared here, so keys put by an earlier
     * attempt (id, imgListThankDelete, certificateThankDelete) are still present on a retry.
     */
    private HashMap<String, String> parment = new HashMap<>();
    private String id;
    /**
     * isModify gates the licence picker on grid1. isLoad stays true until the first load answers;
     * it selects what the refresh button does and which label it shows.
     */
    private boolean isModify = true, isLoad = true;

    @Override
    public void initView() {
        super.initView();
        selectPicUtils = SelectPicUtils.getInstance(this);
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("认证管理");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        recycle = findViewById(R.id.recycle);
        tv_rengzhang_tag1 = findViewById(R.id.tv_rengzhang_tag1);
        renzheng_result_parent = findViewById(R.id.renzheng_result_parent);
        tv_shenghe = findViewById(R.id.tv_shenghe);
        setImmerseLayout(title_bar.layout_title, true);
        grid1 = findViewById(R.id.grid1);
        button = findViewById(R.id.button);
        tv_rengzheng_tag2 = findViewById(R.id.tv_rengzheng_tag2);
        model = new RengZhengGuanLiModel(this);
        user_name = findViewById(R.id.user_name);
        uploadMultiFile = new UploadMultiFile(this);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        nest_parent = findViewById(R.id.nest_parent);
        adapter = new ImageSelectAdapter(this, 6);
        recycle.setAdapter(adapter);
    }

    @Override
    public void initData() {
        super.initData();
        // The request is tagged 1, so its reply reaches backData with typeNumber 1 and its failure
        // reaches backFail.
        startLoading(false, true);
        model.RequestNetWork(1);
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        button.setOnClickListener(this);
        uploadMultiFile.setOnResultLisener(this);
        model.setBackDataLisener(this);
        grid1.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        adapter.setItemEventLisener(new ImageSelectAdapter.ItemEventLisener() {
            @Override
            public void delete(int position, String data) {
                if (data.indexOf("http://") >= 0) {
                    deleteImag.add(data.substring(data.indexOf("uploadFile"), data.length()));

                }
            }
        });
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_rengzhen_guanli;
    }

    @Override
    protected void PermissionSuccess() {
        // The first picked path reaches callBack.onSuccess, which treats it as the new licence
        // image.
        GalleryPick.getInstance().setGalleryConfig(selectPicUtils.initSelectPic(false, false, callBack)).open(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.disconnection_refresh:
                // If the initial load has not answered yet, the refresh button retries it; after
                // that, it resubmits the form.
                if (isLoad) {
                    startLoading(false, true);
                    model.RequestNetWork(1);
                } else {
                    UploadFile();
                }

                break;
            case R.id.button:
                UploadFile();
                break;
            case R.id.grid1:
                // isModify is false for record states 0 and 1, so the licence cannot be replaced
                // then.
                if (isModify)
                    CheckPermission(permis, "是否允许获取相册图片信息");
                break;
        }
    }


    @Override
    public void backData(String map, int typeNumber) {
        // Any reply, even one whose resultState is not "1", brings the form back and hides the
        // disconnection panel.
        nest_parent.setVisibility(View.VISIBLE);
        disconnection_parent.setVisibility(View.GONE);
        switch (typeNumber) {
            case 1:
                Log.v("map", "返回的数据=" + map);
                stopLoading();
                // From now on the refresh button resubmits instead of reloading.
                isLoad = false;
                RengzhengGuanLiEntity guanLiEntity = GsonUtil.fromJson(map, RengzhengGuanLiEntity.class);
                // A resultState of "1" means success; any other value shows the server's msg and
                // leaves the form as it is.
                if (guanLiEntity.getResultState().equals("1")) {
                    setViewData(guanLiEntity.getData());
                } else {
                    ToastUtils.showToast(guanLiEntity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            // Reply to the field-only submit that UploadFile sends through the model when there is
            // no new local image.
            case 2:
                stopLoading();
                PublicEntity publicEntity = GsonUtil.fromJson(map, PublicEntity.class);
                if (publicEntity.getResultState().equals("1")) {
                    ToastUtils.showToast("提交成功", Toast.LENGTH_LONG);
                    finish();
                } else {
                    ToastUtils.showToast(publicEntity.getMsg(), Toast.LENGTH_LONG);
                }
        }
    }

    @Override
    public void backFail(IOException e, int typeNumber) {
        stopLoading();
        nest_parent.setVisibility(View.GONE);
        disconnection_parent.setVisibility(View.VISIBLE);
        // The label is "刷新" while the first load is still pending and "重试" once it has answered,
        // matching the action onClick takes.
        if (isLoad) {
            disconnection_refresh.setText("刷新");
        } else {
            disconnection_refresh.setText("重试");
        }

    }

    /**
     * The checks run in order: name, then licence (server or local), then item count. The first
     * failing check shows a toast and stops; the submit goes ahead only when getItemCount() is
     * greater than 1.
     */
    private void UploadFile() {
        String name = user_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("机构名称不能为空", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(certificate) && TextUtils.isEmpty(certificatePath)) {
            ToastUtils.showToast("营业执照不能为空", Toast.LENGTH_LONG);
            return;
        }
        if (adapter.getItemCount() <= 1) {
            ToastUtils.showToast("机构图片至少一张", Toast.LENGTH_LONG);
            return;
        }
        parment.put("name", name);
        parment.put("type", "school");
        if (!TextUtils.isEmpty(id)) {
            parment.put("id", id);
        }
        if (deleteImag.size() > 0) {
            // Each path is appended with a trailing comma and the last comma is cut off, e.g.
            // ["uploadFile/a.jpg","uploadFile/b.jpg"] becomes "uploadFile/a.jpg,uploadFile/b.jpg".
            StringBuffer buffer = new StringBuffer();
            for (String deleDeta : deleteImag) {
                buffer.append(deleDeta + ",");
            }
            String dataStr = buffer.toString();
            String string = dataStr.substring(0, dataStr.lastIndexOf(","));
            parment.put("imgListThankDelete", string);
        }
        // The multipart route is taken when there is a new local licence or any newly selected
        // image; otherwise only the fields are posted.
        if (!TextUtils.isEmpty(certificatePath) || adapter.getSelectList().size() > 0) {
            startLoading(false, false);
            List<HashMap<String, File>> hashMaps = new ArrayList<>();
            if (!TextUtils.isEmpty(certificatePath)) {
                // When a new licence replaces one the server already has, the old server path goes
                // along as certificateThankDelete.
                if (!TextUtils.isEmpty(certificate)) {
                    parment.put("certificateThankDelete", certificate);
                }
                // Each file is wrapped in its own single-entry map, keyed by the form field it
                // belongs to; the handler later regroups these maps by key.
                HashMap<String, File> map1 = new HashMap<>();
                map1.put("certificateFile", new File(certificatePath));
                hashMaps.add(map1);
            }
            if (adapter.getSelectList().size() > 0) {
                for (String path : adapter.getSelectList()) {
                    HashMap<String, File> map1 = new HashMap<>();
                    map1.put("imgListFile", new File(path));
                    hashMaps.add(map1);
                }
            }
            // Besides the file list, the handler is passed in; its what == 1 branch, which expects
            // this list in msg.obj, performs the upload.
            BitmapOptions.resizeImage(handler, hashMaps, 4, 1);
        } else {
            startLoading(false, true);
            model.UploadRengZhenInfo(2, parment);
        }
    }

    @Override
    public void UploadSuccess(final String result) {
        // The handler was created with the activity on the main thread, so posting through it runs
        // the view changes on that thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                nest_parent.setVisibility(View.VISIBLE);
                disconnection_parent.setVisibility(View.GONE);
                PublicEntity publicEntity = GsonUtil.fromJson(result, PublicEntity.class);
                if (publicEntity.getResultState().equals("1")) {
                    ToastUtils.showToast("提交成功", Toast.LENGTH_LONG);
                    finish();
                } else {
                    ToastUtils.showToast(publicEntity.getMsg(), Toast.LENGTH_LONG);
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
                // isLoad is set to false just before the check, so this path always labels the
                // button "重试", and onClick then resubmits.
                isLoad = false;
                nest_parent.setVisibility(View.GONE);
                disconnection_parent.setVisibility(View.VISIBLE);
                if (isLoad) {
                    disconnection_refresh.setText("刷新");
                } else {
                    disconnection_refresh.setText("重试");
                }
            }
        });

    }

    /**
     * Sets up the form from the loaded record. States 0 and 1 make the name and licence read-only;
     * state 2 makes them editable and shows the audit description. A null record leaves the form
     * editable with the adapter's data untouched.
     */
    private void setViewData(RengzhengGuanLiEntity.DataBean dataBean) {
        if (dataBean.getTeacherAuth() != null) {
            id = dataBean.getTeacherAuth().getId();
            certificate = dataBean.getTeacherAuth().getCertificate();
            // With no stored licence the button starts disabled; picking a licence in the gallery
            // enables it.
            if (!TextUtils.isEmpty(certificate)) {
                button.setEnabled(true);
            } else {
                button.setEnabled(false);
            }
            user_name.setText(TextUtils.isEmpty(dataBean.getTeacherAuth().getName()) ? "" : dataBean.getTeacherAuth().getName());
            ImageLoadUtils.showImageView(this, R.drawable.ic_stub, Contents.PUBLIC_URL + dataBean.getTeacherAuth().getCertificate(), grid1);
            String imagArray = dataBean.getTeacherAuth().getImgList();
            List<String> showList = new ArrayList<>();
            if (!TextUtils.isEmpty(imagArray)) {
                String[] arrayPath;
                // Stored paths are comma-separated and become full URLs, e.g. "a.jpg,b.jpg" yields
                // PUBLIC_URL+"a.jpg" and PUBLIC_URL+"b.jpg"; a single path without a comma is
                // wrapped as a one-item array.
                if (imagArray.indexOf(",") >= 0) {
                    arrayPath = imagArray.split(",");
                } else {
                    arrayPath = new String[1];
                    arrayPath[0] = imagArray;
                }
                for (String path : arrayPath) {
                    showList.add(Contents.PUBLIC_URL + path);
                }
            }
            // State 0 keeps the submit button visible; state 1 also hides the button and the
            // result panel.
            if (dataBean.getTeacherAuth().getState() == 0) {
                user_name.setInputType(InputType.TYPE_NULL);
                adapter.setShowDele(true);
                isModify = false;
                adapter.setData(showList);
                button.setVisibility(View.VISIBLE);

            } else if (dataBean.getTeacherAuth().getState() == 1) {
                tv_rengzhang_tag1.setText("营业执照：");
                tv_rengzheng_tag2.setText("机构图片：");
                user_name.setInputType(InputType.TYPE_NULL);
                adapter.setShowDele(true);
                isModify = false;
                adapter.setData(showList);
                button.setVisibility(View.GONE);
                renzheng_result_parent.setVisibility(View.GONE);
            } else if (dataBean.getTeacherAuth().getState() == 2) {
                tv_rengzhang_tag1.setText("上传营业执照：");
                tv_rengzheng_tag2.setText("上传机构图片(1-6)：");
                user_name.setInputType(InputType.TYPE_CLASS_TEXT);
                adapter.setShowDele(false);
                isModify = true;
                adapter.setData(showList);
                button.setVisibility(View.VISIBLE);
                renzheng_result_parent.setVisibility(View.VISIBLE);
                tv_shenghe.setText(TextUtils.isEmpty(dataBean.getTeacherAuth().getAuditDiscription()) ? "" : dataBean.getTeacherAuth().getAuditDiscription());
            }
        } else {
            renzheng_result_parent.setVisibility(View.GONE);
            user_name.setInputType(InputType.TYPE_CLASS_TEXT);
            adapter.setShowDele(false);
            isModify = true;
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gallery callbacks; only onSuccess acts.
     */
    IHandlerCallBack callBack = new IHandlerCallBack() {
        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(final List<String> photoList) {
            button.setEnabled(true);
            // Only the first picked path is used, and it replaces any earlier local choice.
            certificatePath = photoList.get(0);
            ImageLoadUtils.showImageView(RengzhenGuanliActivity.this, R.drawable.ic_stub, photoList.get(0), grid1);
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
     * Handles the resized-file list. The single-entry maps are regrouped by key, e.g.
     * [{certificateFile:c},{imgListFile:p1},{imgListFile:p2}] becomes {certificateFile:[c],
     * imgListFile:[p1,p2]}. A key appears only if at least one file carries it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                HashMap<String, List<File>> stringFileHashMap = new HashMap<>();
                List<HashMap<String, File>> fileList = (List<HashMap<String, File>>) msg.obj;
                List<File> certificateLists = new ArrayList<>();
                List<File> imfList = new ArrayList<>();
                for (int index = 0; index < fileList.size(); index++) {
                    HashMap<String, File> tempMap = fileList.get(index);
                    for (String key : tempMap.keySet()) {
                        if (key.equals("certificateFile")) {
                            certificateLists.add(tempMap.get(key));
                            stringFileHashMap.put("certificateFile", certificateLists);
                        } else if (key.equals("imgListFile")) {
                            imfList.add(tempMap.get(key));
                            stringFileHashMap.put("imgListFile", imfList);
                        }
                    }
                }
                // The saved token (empty string if none) goes in a header. The upload sends the
                // same parment fields as the field-only route, and its result comes back through
                // UploadSuccess or UoloadFail, the listener set in addListener.
                String token = (String) SharedUtils.getParam("token", "");
                HashMap<String, String> header = new HashMap<>();
                header.put("token", token);
                uploadMultiFile.MultiUploadfile(Contents.PUBLIC_URL + "teacherAuthApi/auth/changeAuth.app", parment, header, stringFileHashMap);
            }
        }
    };
}
