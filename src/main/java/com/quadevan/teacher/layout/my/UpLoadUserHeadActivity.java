/*
 * Lets the user take or pick a new head image, shows it, and either uploads it to a teacher or
 * school endpoint or hands its path back to the calling screen. The intent extras userType,
 * headImag and modelType decide the path. With no modelType, a chosen image goes to
 * BitmapOptions.resizeImageSave, comes back to the handler as a message and is uploaded. With
 * modelType "editteacher", the picked path is returned with result code 230 and nothing is
 * uploaded here. Upload callbacks are posted to the handler, which is only assigned in
 * addListener, so it must run before any image is chosen.
 */
package com.quadevan.teacher.layout.my;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevan.libary.layout.controller.PermissionActivity;
import com.quadevan.libary.util.app.BitmapOptions;
import com.quadevan.libary.util.app.BitmapUtils;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.file.UploadMultiFile;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.info.AppFilePathManager;
import com.quadevan.teacher.wangyiyun.NIMInitHelp;
import com.quadevan.teacher.info.Contents;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class UpLoadUserHeadActivity extends PermissionActivity implements UploadMultiFile.OnResultLisener, View.OnClickListener {

    /**
     * Bottom dialog whose camera, gallery, save and cancel buttons are wired in startSelectPhoto.
     */
    private ImageSelectDialog dialog;
    private ImageView user_head;
    /**
     * Shown instead of user_head after a failed upload; its refresh button retries or restarts the
     * flow.
     */
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;

    // 构建Handler 定义Handler，用于发消息给主线程更新UI
    private Handler handler;
    /**
     * Storage and camera permissions requested together before the picker dialog opens.
     */
    private String[] permsPhoto = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    private UploadMultiFile uploadMultiFile;
    /**
     * Local path of the last image sent for upload; set in the handler and reused by the refresh
     * button to retry.
     */
    private String uploadImag;
    /**
     * "teacher" selects the teacher endpoint; any other value goes to the school endpoint.
     */
    private String userType;
    private BaseTitleBar title_bar;
    /**
     * Empty means upload from this screen; "editteacher" means return the local path to the caller
     * instead.
     */
    private String modelType;
    /**
     * Server-relative path of the current head image, appended to Contents.PUBLIC_URL to load it;
     * empty means there is nothing to show yet.
     */
    private String headImag;


    @Override
    public int findViewByLayout() {
        return R.layout.activity_up_load_user_head;
    }

    @Override
    public void initView() {
        super.initView();
        // Created before addListener so that method can attach this activity as its result
        // listener.
        uploadMultiFile = new UploadMultiFile(this);
        userType = getIntent().getStringExtra("userType");
        headImag = getIntent().getStringExtra("headImag");
        modelType = getIntent().getStringExtra("modelType");
        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle("修改头像");
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        title_bar.setLeftImageResource(R.drawable.wait_back);
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setRightLayoutVisibility(View.VISIBLE);
        title_bar.setRightImageResource(R.drawable.menu_icon);
        setImmerseLayout(title_bar.layout_title, false);
        dialog = new ImageSelectDialog(this, R.layout.user_head_select_dialog, true);
        user_head = findViewById(R.id.user_head);

        // With no existing path, user_head keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(headImag))
            ImageLoadUtils.showImageView(this, R.drawable.ic_stub, Contents.PUBLIC_URL + headImag, user_head);
    }

    @Override
    public void addListener() {
        super.addListener();
        uploadMultiFile.setOnResultLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        // The no-argument constructor binds the handler to the looper of the thread running
        // addListener, and the upload callbacks below post their UI work to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A what value of 1 carries a List<String> of image paths; only the first is used.
                // For example, the list ["a.jpg"] sets uploadImag to "a.jpg" and sends that file
                // as the multipart field headImgFile with the token.
                if (msg.what == 1) {
                    List<String> data = (List<String>) msg.obj;
                    HashMap<String, String> params = new HashMap<>();
                    // The token comes from SharedUtils, with an empty string if none is stored.
                    params.put("token", (String) SharedUtils.getParam("token", ""));
                    uploadImag = data.get(0);
                    if (userType.equals("teacher")) {
                        uploadMultiFile.SingleUploadFile(Contents.PUBLIC_URL + "teacherInfoApi/auth/updateTeacherInfo.app", null, params, new File(data.get(0)), "headImgFile");
                    } else {
                        uploadMultiFile.SingleUploadFile(Contents.PUBLIC_URL + "schoolApi/auth/updateSchoolInfo.app", null, params, new File(data.get(0)), "headImgFile");
                    }

                }
            }
        };
    }

    /**
     * Parses the reply into PublicEntity. A resultState of "1" counts as success: the returned
     * path is stored under "headImg", passed as a full URL to NIMInitHelp, and returned to the
     * caller under "headImag" with result code 220. Any other state shows the server message and
     * keeps the screen open.
     */
    @Override
    public void UploadSuccess(String json) {
        // Posting to the handler keeps the view updates and finish on the handler's thread,
        // whatever thread the uploader calls back on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                user_head.setVisibility(View.VISIBLE);
                disconnection_parent.setVisibility(View.GONE);
                PublicEntity publicEntity = GsonUtil.fromJson(json, PublicEntity.class);
                if (publicEntity.getResultState().equals("1")) {
                    ToastUtils.showToast("头像上传成功", Toast.LENGTH_LONG);
                    Bundle bundle = new Bundle();
                    bundle.putString("headImag", publicEntity.getData());
                    // An empty returned path is stored as "" rather than null.
                    SharedUtils.setParam("headImg", TextUtils.isEmpty(publicEntity.getData()) ? "" : publicEntity.getData());
                    NIMInitHelp.UplaodUserInfoHead(Contents.PUBLIC_URL + publicEntity.getData());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(220, intent);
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
                user_head.setVisibility(View.GONE);
                disconnection_parent.setVisibility(View.VISIBLE);
                stopLoading();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right:
                // Permission is checked first; the dialog opens only from PermissionSuccess.
                CheckPermission(permsPhoto, "是否允许打开相机");
                break;
            case R.id.disconnection_refresh:
                // Refresh has three cases. With no headImag it restarts picking. With an empty
                // modelType it re-uploads uploadImag. With "editteacher" it returns uploadImag
                // with code 230. Any other modelType does nothing.
                if (TextUtils.isEmpty(headImag)) {
                    CheckPermission(permsPhoto, "是否允许打开相机");
                } else if (TextUtils.isEmpty(modelType)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", (String) SharedUtils.getParam("token", ""));
                    // The loading indicator is stopped again in UploadSuccess or UoloadFail.
                    startLoading(false, false);
                    if (userType.equals("teacher")) {
                        uploadMultiFile.SingleUploadFile(Contents.PUBLIC_URL + "teacherInfoApi/auth/updateTeacherInfo.app", null, params, new File(uploadImag), "headImgFile");
                    } else {
                        uploadMultiFile.SingleUploadFile(Contents.PUBLIC_URL + "schoolApi/auth/updateSchoolInfo.app", null, params, new File(uploadImag), "headImgFile");
                    }
                } else if (modelType.equals("editteacher")) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("uploadImag", uploadImag);
                    intent.putExtras(bundle);
                    setResult(230, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Override of the PermissionActivity hook; it opens the picker dialog.
     */
    @Override
    protected void PermissionSuccess() {
        startSelectPhoto();
    }

    /**
     * Shows the dialog at the bottom and rebinds all four button listeners each time it is called.
     */
    private void startSelectPhoto() {
        dialog.Show(Gravity.BOTTOM);
        dialog.setOnclicklisener(R.id.paizhao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed right after the camera starts; the chosen image arrives
                // later in onSuccess.
                dialog.OpenCamera(true, new IHandlerCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<String> photoList) {
                        // The preview is drawn from the local path at once, before any resize or
                        // upload.
                        ImageLoadUtils.showImageView(UpLoadUserHeadActivity.this, R.drawable.ic_stub, photoList.get(0), user_head);
                        if (TextUtils.isEmpty(modelType)) {
                            startLoading(false, false);
                            // Loading starts before the resize so it spans the upload that the
                            // handler triggers.
                            BitmapOptions.resizeImageSave(handler, photoList, 1, 1);
                        } else if (modelType.equals("editteacher")) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("uploadImag", photoList.get(0));
                            intent.putExtras(bundle);
                            setResult(230, intent);
                            finish();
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
                });
                dialog.Dissmis();
            }
        });
        dialog.setOnclicklisener(R.id.xuanze, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the camera branch, but the image comes from the gallery.
                dialog.OpenPhoto(true, new IHandlerCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<String> photoList) {
                        ImageLoadUtils.showImageView(UpLoadUserHeadActivity.this, R.drawable.ic_stub, photoList.get(0), user_head);
                        if (TextUtils.isEmpty(modelType)) {
                            startLoading(false, false);
                            BitmapOptions.resizeImageSave(handler, photoList, 1, 1);
                        } else if (modelType.equals("editteacher")) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("uploadImag", photoList.get(0));
                            intent.putExtras(bundle);
                            setResult(230, intent);
                            finish();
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
                });
                dialog.Dissmis();
            }
        });
        dialog.setOnclicklisener(R.id.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.Dissmis();
                // Saves whatever user_head currently displays, which may be the server image or a
                // new local pick.
                Drawable drawable = user_head.getDrawable();
                // With no drawable there is nothing to save, so a failure toast is shown instead.
                if (drawable == null) {
                    ToastUtils.showToast("图片保存失败", Toast.LENGTH_LONG);
                    return;
                }
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // The timestamp in the name, as in user_head_<millis>.jpg, keeps successive saves
                // from overwriting each other.
                String name = "user_head_" + System.currentTimeMillis() + ".jpg";
                File file = BitmapUtils.saveFile(bitmap, AppFilePathManager.getImagPath(), name);
                ToastUtils.showToast("文件保存至" + file.getPath(), Toast.LENGTH_LONG);
            }
        });
        // This button only closes the dialog.
        dialog.setOnclicklisener(R.id.quxiao, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.Dissmis();
            }
        });
    }
}
