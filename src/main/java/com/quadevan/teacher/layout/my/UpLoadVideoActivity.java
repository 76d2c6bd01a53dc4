/*
 * Lets a teacher view, replace or delete the promotional video and its cover image stored on the
 * server, then save the changes as a multipart upload. On start, initData asks the model for the
 * existing record, and backData fills the screen from the first entry it gets back. The picker
 * results in onActivityResult and the delete buttons in onClick then change shared fields that
 * UploadFile later reads: local picks in coverPath and videoPath, server copies in serviceCover
 * and serviceVideoPath, the record id, and the isDelete flags. UploadFile may send delete requests
 * through the model, then starts the upload. UploadSuccess or UoloadFail reports the result on the
 * handler.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.quadevan.libary.layout.controller.PermissionActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.BitmapUtils;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.file.UploadMultiFile;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.entity.UploadFileEntity;
import com.quadevan.teacher.info.AppFilePathManager;
import com.quadevan.teacher.layout.my.model.UploadFileModel;
import com.quadevan.teacher.info.Contents;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上传视频的界面
 */
public class UpLoadVideoActivity extends PermissionActivity implements View.OnClickListener, BaseModel.BackDataLisener<String>, UploadMultiFile.OnResultLisener {
    private BaseTitleBar title_bar;


    /**
     * 封面类的。。
     */
    private RelativeLayout img_select;
    /**
     * Shows the chosen or stored cover. Its visibility is always the opposite of img_select, the
     * placeholder that opens the picker.
     */
    private ImageView img_cove;
    /**
     * Thumbnail of the video's frame. It is shown together with ply_but and hidden together with
     * it.
     */
    private ImageView video_player_view;

    private RelativeLayout video_select;
    private ImageView ply_but;
    private TextView cover_dele, video_dele;


    /**
     * Local path of a cover picked in this session. It is null until a pick is made and again
     * after cover_dele is pressed.
     */
    private String coverPath;
    private UploadFileModel model;
    private UploadMultiFile uploadMultiFile;
    /**
     * Local path of a video picked in this session, used for the upload and for playback when no
     * server video is set.
     */
    private String videoPath;
    /**
     * Id of the existing server record, taken from the first listMap entry. When it is empty the
     * screen is in add mode; it is also passed to every DeleteRequestFile call.
     */
    private String id;

    /**
     * Relative path of the cover already on the server. When it is non-empty UploadFile keeps that
     * cover and does not upload one.
     */
    private String serviceCover;
    /**
     * Relative path of the video already on the server. It is prefixed with PUBLIC_URL for
     * playback and, like serviceCover, decides which parts UploadFile uploads.
     */
    private String serviceVideoPath;
    /**
     * Set only when the video is deleted in edit mode (id non-empty), so that UploadFile asks the
     * server to delete the stored video.
     */
    private boolean isDeleteFile;
    /**
     * Cover counterpart of isDeleteFile. It is set only by cover_dele in edit mode.
     */
    private boolean isDeleteCover;
    /**
     * Frame image of the video. It holds either a server-relative path from backData or a local
     * file saved in onActivityResult; ply_but tells the two apart by the text "uploadFile".
     */
    private String currentCoverPath;
    /**
     * Created in initView, so it binds to the looper of the thread that runs initView; the upload
     * callbacks post their UI work to it.
     */
    private Handler handler;


    @Override
    public int findViewByLayout() {
        return R.layout.activity_up_load_video;
    }

    @Override
    public void initView() {
        super.initView();
        handler = new Handler();
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("上传视频");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setRightTxt("保存");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        // 透明状态栏
        setImmerseLayout(title_bar.layout_title, true);

        //播放按钮
        ply_but = findViewById(R.id.ply_but);

        img_select = findViewById(R.id.img_select);
        img_cove = findViewById(R.id.img_cove);

        video_select = findViewById(R.id.video_select);

        video_player_view = findViewById(R.id.video_player_view);

        cover_dele = findViewById(R.id.cover_dele);
        video_dele = findViewById(R.id.video_dele);

        // Both helpers are created here because addListener registers this activity as their
        // listener and initData calls the model.
        model = new UploadFileModel(this);
        uploadMultiFile = new UploadMultiFile(this);
    }

    @Override
    public void initData() {
        super.initData();
        //获取视频资料
        startLoading(false, false);
        // Request type 1; backData handles only this type, and both backData and backFail stop the
        // loading shown just above.
        model.RequestNetWork(1, "video");
    }

    /**
     * Opens the picker for one item; the result comes back to onActivityResult under request code
     * 200. 31457280 bytes equals 1024 * 1024 * 30, the same limit UploadFile checks.
     */
    public void SelectImag() {
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_size", 31457280L);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_result", "select_result");
        startActivityForResult(intent, 200);
    }

    /**
     * Same picker setup with a different select_mode; the result is matched by request code 300.
     */
    public void SelectVideo() {
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra("select_mode", 102);
        intent.putExtra("max_select_size", 31457280L);
        intent.putExtra("max_select_count", 1);
        intent.putExtra("select_result", "select_result");
        startActivityForResult(intent, 300);
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        img_select.setOnClickListener(this);
        video_select.setOnClickListener(this);

        cover_dele.setOnClickListener(this);
        video_dele.setOnClickListener(this);

        // Routes the model's responses to backData and backFail.
        model.setBackDataLisener(this);

        title_bar.setRightLayoutClickListener2(this);

        uploadMultiFile.setOnResultLisener(this);

        ply_but.setOnClickListener(this);

    }

    @Override
    protected void PermissionSuccess() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.cover_dele:
                // Both branches clear the local and server cover and show the placeholder again.
                // Only edit mode sets isDeleteCover, so a save then also asks the server to delete
                // its stored cover.
                if (TextUtils.isEmpty(id)) {
                    //认为是增加
                    img_select.setVisibility(View.VISIBLE);
                    img_cove.setVisibility(View.GONE);
                    cover_dele.setVisibility(View.GONE);
                    coverPath = null;
                    serviceCover = null;
                    isDeleteCover = false;
                } else {
                    //认为是修改的状态
                    img_select.setVisibility(View.VISIBLE);
                    img_cove.setVisibility(View.GONE);
                    cover_dele.setVisibility(View.GONE);
                    coverPath = null;
                    isDeleteCover = true;
                    serviceCover = null;
                }
                break;
            case R.id.video_dele:
                // Mirrors cover_dele for the video. Clearing serviceVideoPath makes UploadFile
                // treat the video as missing and require a new pick.
                if (TextUtils.isEmpty(id)) {
                    serviceVideoPath = null;
                    video_select.setVisibility(View.VISIBLE);
                    video_player_view.setVisibility(View.GONE);
                    video_dele.setVisibility(View.GONE);
                    ply_but.setVisibility(View.GONE);
                    videoPath = null;
                    isDeleteFile = false;
                } else {
                    isDeleteFile = true;
                    serviceVideoPath = null;
                    video_select.setVisibility(View.VISIBLE);
                    video_player_view.setVisibility(View.GONE);
                    video_dele.setVisibility(View.GONE);
                    ply_but.setVisibility(View.GONE);
                    videoPath = null;
                }
                break;

            case R.id.img_select:
                //选择封面
                SelectImag();
                break;
            case R.id.video_select:
                //选择视频
                SelectVideo();
                break;
            case R.id.ply_but:
                //播放视频
                Bundle bundle = new Bundle();
                // A cover path containing "uploadFile" is treated as server-relative and prefixed,
                // e.g. "uploadFile/a.jpg" becomes PUBLIC_URL + "uploadFile/a.jpg"; a local file
                // path is passed unchanged, and a missing path becomes "".
                if (!TextUtils.isEmpty(currentCoverPath)) {
                    if ((currentCoverPath.indexOf("uploadFile")) >= 0) {
                        //拼接路径
                        bundle.putString("thumbImageUrl", Contents.PUBLIC_URL + currentCoverPath);
                    } else {
                        bundle.putString("thumbImageUrl", (currentCoverPath));
                    }
                } else {
                    bundle.putString("thumbImageUrl", "");
                }

                // A server video takes precedence over a local pick; if both are empty, videoUrl
                // is null.
                if (TextUtils.isEmpty(serviceVideoPath)) {
                    bundle.putString("videoUrl", (videoPath));
                } else {
                    bundle.putString("videoUrl", Contents.PUBLIC_URL + serviceVideoPath);
                }
                bundle.putString("videoTitle", "宣传视频");

                mystartActivity(PlayActivity.class, bundle);
                break;
            case R.id.btn_title_right2:
                //保存添加的文件
                UploadFile();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result returns no Intent, so there is nothing to read.
        if (null == data) {
            return;
        }
        // The key "select_result" matches the extra set in SelectImag and SelectVideo.
        ArrayList<Media> medias = data.getParcelableArrayListExtra("select_result");
        if (medias.size() <= 0) {
            return;
        }
        //选择封面
        if (requestCode == 200 && resultCode == 19901026) {
            img_select.setVisibility(View.GONE);
            img_cove.setVisibility(View.VISIBLE);
            ImageLoadUtils.showImageView(this, R.drawable.banner_1, medias.get(0).path, img_cove);
            coverPath = medias.get(0).path;
            cover_dele.setVisibility(View.VISIBLE);
        } else if (requestCode == 300 && resultCode == 19901026) {
            //视频选择，截取首帧作为封面
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            // A frame of the chosen video becomes the new thumbnail and is later uploaded as
            // fristFrameFile.
            mmr.setDataSource(medias.get(0).path);
            Bitmap bitmap = mmr.getFrameAtTime();
            // The IOException from release is ignored, since the bitmap has already been taken.
            try {
                mmr.release();
            } catch (IOException e) {
            }
            // The millisecond prefix keeps each saved frame's file name distinct in the image
            // directory.
            String imgName = System.currentTimeMillis() + "_cove.jpg";
            String savePath = BitmapUtils.saveFile(bitmap, AppFilePathManager.getImagPath(), imgName).getPath();
            currentCoverPath = savePath;
            video_player_view.setVisibility(View.VISIBLE);
            ply_but.setVisibility(View.VISIBLE);
            ImageLoadUtils.showImageView(this,R.drawable.ic_stub,currentCoverPath,video_player_view);
            // The in-memory bitmap is also set directly on the view.
            video_player_view.setImageBitmap(bitmap);
            video_select.setVisibility(View.GONE);
            videoPath = medias.get(0).path;
            video_dele.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void backData(String str, int type) {
        //获取视频资料
        if (type == 1) {
            stopLoading();
            UploadFileEntity entity = GsonUtil.fromJson(str, UploadFileEntity.class);
            // resultState "1" is success; any other value shows the server's message.
            if (entity.getResultState().equals("1")) {
                Log.v("map", "返回的数据=" + str);
                // Only the first entry is used. A null or empty list leaves id empty, so the
                // screen stays in add mode.
                if (entity.getData().getListMap() != null && entity.getData().getListMap().size() > 0) {
                    //返回有文件数据
                    id = entity.getData().getListMap().get(0).getId();
                    String titltImg = entity.getData().getListMap().get(0).getTitltImg();
                    String filePath = entity.getData().getListMap().get(0).getFilePath();

                    // Kept raw (not prefixed), so that ply_but can recognise it as a server path
                    // by its "uploadFile" text.
                    currentCoverPath = entity.getData().getListMap().get(0).getFristFrame();

                    serviceCover = entity.getData().getListMap().get(0).getTitltImg();
                    serviceVideoPath = entity.getData().getListMap().get(0).getFilePath();

                    ImageLoadUtils.showImageView(this,R.drawable.ic_stub,Contents.PUBLIC_URL + entity.getData().getListMap().get(0)
                            .getFristFrame(),video_player_view);

                    //初始化图
                    if (!TextUtils.isEmpty(titltImg)) {
                        //说明有数据
                        cover_dele.setVisibility(View.VISIBLE);
                        img_select.setVisibility(View.GONE);
                        img_cove.setVisibility(View.VISIBLE);
                        ImageLoadUtils.showImageView(this, R.drawable.ic_stub, Contents.PUBLIC_URL + entity.getData().getListMap().get(0)
                                .getTitltImg(), img_cove);

                    } else {
                        //说明没有数据
                        cover_dele.setVisibility(View.GONE);
                        img_select.setVisibility(View.VISIBLE);
                        img_cove.setVisibility(View.GONE);
                    }
                    //初始化视频
                    if (!TextUtils.isEmpty(filePath)) {
                        //说明有数据
                        video_dele.setVisibility(View.VISIBLE);
                        video_select.setVisibility(View.GONE);
                        video_player_view.setVisibility(View.VISIBLE);
                        ply_but.setVisibility(View.VISIBLE);
                    } else {
                        //说明没有数据
                        video_dele.setVisibility(View.GONE);
                        video_select.setVisibility(View.VISIBLE);
                        video_player_view.setVisibility(View.GONE);
                        ply_but.setVisibility(View.GONE);
                    }
                } else {
                    //说明新建
                    cover_dele.setVisibility(View.GONE);
                    video_dele.setVisibility(View.GONE);
                }
            } else {
                ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
            }
        }
    }


    @Override
    public void backFail(IOException e, int type) {
        //获取视频资料
        stopLoading();
    }

    //保存文件
    private void UploadFile() {
        if (TextUtils.isEmpty(serviceVideoPath) && TextUtils.isEmpty(serviceCover)) {
            //重新添加
            if (TextUtils.isEmpty(coverPath) && TextUtils.isEmpty(videoPath)) {
                ToastUtils.showToast("视频和封面不能为空", Toast.LENGTH_LONG);
                return;
            }
            if (TextUtils.isEmpty(coverPath)) {
                ToastUtils.showToast("封面不能为空", Toast.LENGTH_LONG);
                return;
            }
            if (TextUtils.isEmpty(videoPath)) {
                ToastUtils.showToast("视频不能为空", Toast.LENGTH_LONG);
                return;
            }
            // 1024 * 1024 * 30 = 31457280 bytes; File.length() returns 0 for a missing file, so
            // such a file passes this check.
            if (new File(videoPath).length() > 1024 * 1024 * 30) {
                ToastUtils.showToast("视频不能超过30MB", Toast.LENGTH_LONG);
                return;
            }


            String url = Contents.PUBLIC_URL + "teacherFileApi/auth/changeTeacherFile.app";
            HashMap<String, String> urlParams = new HashMap<>();
            urlParams.put("type", "video");
            // The saved token, with "" as the default, is sent as a request header rather than a
            // parameter.
            String token = (String) SharedUtils.getParam("token", "");
            HashMap<String, String> headerMap = new HashMap<>();
            headerMap.put("token", token);
            // Part names filePathFile, titltImgFile and fristFrameFile name each file's role in
            // the multipart request.
            HashMap<String, File> filesMap = new HashMap<>();
            filesMap.put("filePathFile", new File(videoPath));
            filesMap.put("titltImgFile", new File(coverPath));
            filesMap.put("fristFrameFile", new File(currentCoverPath));
            // Delete requests use type 2 and the record id. The fourth argument is null for the
            // video and "img" for the cover, and both are sent before the upload starts.
            if (isDeleteFile) {
                //说明没有视频了，基本上就是有图
                model.DeleteRequestFile(2, id, "video", null);
            }
            if (isDeleteCover) {
                //说明没有图了,确定有视频
                model.DeleteRequestFile(2, id, "video", "img");
            }
            // The outcome arrives in UploadSuccess or UoloadFail, which stop the loading started
            // on the next line.
            uploadMultiFile.MultiKeyUploadFile(url, urlParams, headerMap, filesMap);
            startLoading(false, false);
            return;
        } else {
            // Reaching this else means at least one server path is set, so if both are set there
            // is nothing to replace.
            if (!TextUtils.isEmpty(serviceVideoPath) && !TextUtils.isEmpty(serviceCover)) {
                ToastUtils.showToast("视频和封面没有更换无法更新", Toast.LENGTH_LONG);
                return;
            }
            //视频没有就上传视频
            if (TextUtils.isEmpty(serviceVideoPath)) {
                if (TextUtils.isEmpty(videoPath)) {
                    ToastUtils.showToast("视频不能为空", Toast.LENGTH_LONG);
                    return;
                }
                // Same 30MB limit as in the add branch.
                if (new File(videoPath).length() > 1024 * 1024 * 30) {
                    ToastUtils.showToast("视频不能超过30MB", Toast.LENGTH_LONG);
                    return;
                }


                String url = Contents.PUBLIC_URL + "teacherFileApi/auth/changeTeacherFile.app";
                HashMap<String, String> urlParams = new HashMap<>();
                urlParams.put("type", "video");
                String token = (String) SharedUtils.getParam("token", "");
                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("token", token);
                HashMap<String, File> filesMap = new HashMap<>();
                filesMap.put("filePathFile", new File(videoPath));
                // The new frame replaces the stored one along with the video; the kept server
                // cover is not re-sent.
                filesMap.put("fristFrameFile", new File(currentCoverPath));
                if (isDeleteFile) {
                    //说明没有视频了，基本上就是有图
                    model.DeleteRequestFile(2, id, "video", null);
                }
                if (isDeleteCover) {
                    //说明没有图了,确定有视频
                    model.DeleteRequestFile(2, id, "video", "img");
                }
                uploadMultiFile.MultiKeyUploadFile(url, urlParams, headerMap, filesMap);
                startLoading(false, false);
            }
            //封面没有 上传封面
            if (TextUtils.isEmpty(serviceCover)) {
                // Only the cover is sent, under titltImgFile; the stored video and frame are left
                // as they are.
                if (TextUtils.isEmpty(coverPath)) {
                    ToastUtils.showToast("封面不能为空", Toast.LENGTH_LONG);
                    return;
                }


                String url = Contents.PUBLIC_URL + "teacherFileApi/auth/changeTeacherFile.app";
                HashMap<String, String> urlParams = new HashMap<>();
                urlParams.put("type", "video");
                String token = (String) SharedUtils.getParam("token", "");
                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("token", token);
                HashMap<String, File> filesMap = new HashMap<>();
                filesMap.put("titltImgFile", new File(coverPath));
                if (isDeleteFile) {
                    //说明没有视频了，基本上就是有图
                    model.DeleteRequestFile(2, id, "video", null);
                }
                if (isDeleteCover) {
                    //说明没有图了,确定有视频
                    model.DeleteRequestFile(2, id, "video", "img");
                }
                uploadMultiFile.MultiKeyUploadFile(url, urlParams, headerMap, filesMap);
                startLoading(false, false);
                return;
            }
        }
    }


    @Override
    public void UploadSuccess(final String result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(result, PublicEntity.class);
                if (entity.getResultState().equals("1")) {
                    ToastUtils.showToast("保存成功", Toast.LENGTH_LONG);
                    UpLoadVideoActivity.this.finish();
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
