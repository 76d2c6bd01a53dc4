/*
 * Shows a teacher's uploaded images through ImageSelectAdapter and saves changes to them. initData
 * fetches the current list as request 1, whose result supplies the record id and the server paths
 * shown in the adapter. On save, newly selected images are compressed and handed to the handler,
 * which uploads them in one multipart request. Server images the user removed are sent as a
 * comma-joined delete, request 2, using that id. isUpload links the two paths: when an upload
 * runs, the upload callback closes the screen instead of the delete response.
 */
package com.quadevan.teacher.layout.my;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.quadevan.libary.layout.controller.PermissionActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.BitmapOptions;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.file.UploadMultiFile;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.teacher.R;
import com.quadevan.teacher.adapter.ImageSelectAdapter;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.entity.UploadFileEntity;
import com.quadevan.teacher.layout.my.model.UploadFileModel;
import com.quadevan.teacher.info.Contents;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @description：上传图片
 */

public class UpLoadImagActivity extends PermissionActivity implements View.OnClickListener, BaseModel.BackDataLisener<String>, UploadMultiFile.OnResultLisener {

    private String[] permis = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"};

    private BaseTitleBar title_bar;
    private MyRecyclerView recycle;

    private UploadFileModel model;

    private UploadMultiFile uploadMultiFile;
    /**
     * Record id from the first listMap entry of request 1; the delete request needs it, and it
     * stays null if that list came back empty.
     */
    private String id;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_up_load_imag;
    }

    @Override
    public void initView() {
        super.initView();

        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("上传图片");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setRightTxt("保存");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        setImmerseLayout(title_bar.layout_title,true);

        recycle = findViewById(R.id.recycle);

        model = new UploadFileModel(this);
        uploadMultiFile = new UploadMultiFile(this);
        adapter = new ImageSelectAdapter(this, 6);
        recycle.setAdapter(adapter);

    }

    @Override
    public void initData() {
        super.initData();
        startLoading(false,false);
        // Request 1 fetches the stored images of type "img"; its answer fills the adapter and id
        // in backData.
        model.RequestNetWork(1, "img");//获取上传的图片列表
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener2(this);
        model.setBackDataLisener(this);
        uploadMultiFile.setOnResultLisener(this);

        adapter.setItemEventLisener(new ImageSelectAdapter.ItemEventLisener() {
            @Override
            public void delete(int position, String path) {
                // Only images that came from the server (their path contains "http") are queued
                // for deletion, since local picks never reached it. The stored value is the path
                // from "uploadFile" onward, e.g. PUBLIC_URL + "uploadFile/a.jpg" becomes
                // "uploadFile/a.jpg", matching the relative form the server returned.
                if (path.indexOf("http") >= 0){
                    String index = path.substring(path.indexOf("uploadFile"),path.length());
                    deleteList.add(index);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right2:
                UploadFile();
                break;
        }
    }

    /**
     * 上传文件列表
     */
    private void UploadFile() {

        // Saving is refused only when there are neither new selections nor queued deletions.
        if (adapter.getSelectList().size() <= 0){
            if (deleteList.size() <= 0){
                ToastUtils.showToast("你还有没选择图片",Toast.LENGTH_LONG);
                return;
            }
        }

        // isUpload tells backData case 2 whether an upload is also in progress, so the delete
        // response does not finish the screen before the upload ends.
        if (adapter.getSelectList().size() > 0){
            isUpload = true;
            startLoading(false,true);
            //压缩图片
            BitmapOptions.resizeImageSave(handler, adapter.getSelectList(), 2);
        }else {
            isUpload = false;
        }


       // Queued paths are joined with commas and the trailing comma is cut, e.g.
       // ["uploadFile/a.jpg","uploadFile/b.jpg"] gives "uploadFile/a.jpg,uploadFile/b.jpg".
       if (deleteList.size() > 0){
           StringBuffer buffer = new StringBuffer();
           for (String filpath : deleteList) {
               buffer.append(filpath).append(",");
           }

           String path = buffer.toString();
           String ids = path.substring(0,path.lastIndexOf(","));;
           model.DeleteRequestFile(2,id,"img","img",ids);
       }

        startLoading(false,false);

    }

    @Override
    protected void PermissionSuccess() {

    }

    @Override
    public void backData(String data, int request) {

        switch (request) {
            case 1:
                stopLoading();
                UploadFileEntity fileEntity = GsonUtil.fromJson(data, UploadFileEntity.class);
                if (fileEntity.getResultState().equals("1")) {

                   // Only the first listMap entry is used. Its filePath holds one or more
                   // comma-separated relative paths, each prefixed with PUBLIC_URL so the adapter
                   // gets full URLs; e.g. "x.jpg,y.jpg" becomes two entries.
                   if (fileEntity.getData().getListMap() != null && fileEntity.getData().getListMap().size() > 0){
                       id = fileEntity.getData().getListMap().get(0).getId();
                       String filePath = fileEntity.getData().getListMap().get(0).getFilePath();

                       if (!TextUtils.isEmpty(filePath)){
                           List<String> list = new ArrayList<>();
                           if (filePath.indexOf(",") >= 0){
                               String[] split = filePath.split(",");
                               for (String path : split) {
                                   list.add(Contents.PUBLIC_URL + path);
                               }
                           }else {
                               list.add(Contents.PUBLIC_URL + filePath);
                           }

                           adapter.setData(list);
                       }

                   }
                } else {
                    ToastUtils.showToast(fileEntity.getMsg(), Toast.LENGTH_LONG);
                }

                break;
            case 2:
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(data, PublicEntity.class);
                // With an upload also running, success here only stops the loading indicator;
                // UploadSuccess later shows the message and finishes.
                if (entity.getResultState().equals("1")) {
                    if (!isUpload){
                        ToastUtils.showToast("保存成功",Toast.LENGTH_SHORT);
                        finish();
                    }
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int request) {
        stopLoading();
        ToastUtils.showToast("网络异常",Toast.LENGTH_SHORT);
    }

    private boolean isUpload;
    private ImageSelectAdapter adapter = null;
    private List<String> deleteList = new ArrayList<>();

    /**
     * Created with the activity, so it runs messages on the main thread; it receives the
     * compression result and is also used to bring the upload callbacks back to that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 100: compressed images are ready to upload
            if (msg.what == 100) {
                HashMap<String, String> params = new HashMap<>();
                params.put("type","img");

                // The auth token goes in a request header and falls back to an empty string when
                // none is stored.
                String token = (String) SharedUtils.getParam("token", "");
                HashMap<String, String> headers = new HashMap<>();
                headers.put("token", token);

                List<String> filePath = (List<String>) msg.obj;

                List<File> files = new ArrayList<>();
                for (int i = 0; i < filePath.size(); i++) {
                    files.add(new File(filePath.get(i)));
                }

                // All files go in one multipart request under the field "filePathFile" with type
                // "img"; the outcome arrives at UploadSuccess or UoloadFail.
                uploadMultiFile.MultiUploadfile(Contents.PUBLIC_URL + "teacherFileApi/auth/changeTeacherFile.app", params, headers, files, "filePathFile");
            }
        }
    };

    @Override
    public void UploadSuccess(String data) {

        // The result is handled through handler.post so that stopLoading, the toast and finish run
        // on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(data, PublicEntity.class);
                if (entity.getResultState().equals("1")) {
                    ToastUtils.showToast("保存成功",Toast.LENGTH_LONG);
                   finish();
                }else {
                    ToastUtils.showToast(entity.getMsg(),Toast.LENGTH_LONG);
                }
            }
        });

    }

    @Override
    public void UoloadFail(IOException e) {
      // On failure only the loading indicator is removed; no message is shown and the screen stays
      // open for another save.
      handler.post(new Runnable() {
          @Override
          public void run() {
              stopLoading();
          }
      });
    }

}
