/*
 * Screen for recording a voice clip and picking a cover image, then saving both to the server as a
 * "music" file entry. initView creates the recorder settings, the UploadFileModel and the
 * UploadMultiFile before addListener registers callbacks on them, and initData then loads any
 * existing entry with request code 3. The loaded server paths (serviceAudoPath, serviceCoverPath,
 * id) and the local paths (audoPath, coverPath) together decide what UploadFile sends. Deleting a
 * server-side item sets an isDelete flag and clears its server path, so that part must be replaced
 * before saving.
 */
package com.quadevan.teacher.layout.my;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;
import com.emrekose.recordbutton.OnRecordListener;
import com.emrekose.recordbutton.RecordButton;
import com.lqr.audio.AudioRecordManager;
import com.lqr.audio.IAudioRecordListener;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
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
 * Acts as the click listener for every control, as the receiver of UploadFileModel responses
 * through backData/backFail, and as the receiver of upload results through
 * UploadSuccess/UoloadFail.
 */
public class UploadMusicActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String>, UploadMultiFile.OnResultLisener {


    private ImageView play;
    private RecordButton button;
    private RelativeLayout cover_select;
    private ImageView img_cove;
    private MediaPlayer musicPlay;
    private Handler handler;
    /**
     * Local path of the renamed .amr recording, set only after a successful rename in onFinish and
     * cleared by music_dele.
     */
    private String audoPath;
    /**
     * Local path of the image chosen in the picker; null until onActivityResult accepts a
     * selection or after cover_dele.
     */
    private String coverPath;
    /**
     * Server-relative cover path from the load response; null or empty means the entry has no
     * cover on the server or the user deleted it.
     */
    private String serviceCoverPath;
    /**
     * Server-relative audio path from the load response, cleared by music_dele when an entry id
     * exists.
     */
    private String serviceAudoPath;
    /**
     * True only when a cover that exists on the server was removed; UploadFile then sends
     * DeleteRequestFile with request code 1 before uploading.
     */
    private boolean isDeleteCover;
    /**
     * Id of the first loaded list entry; empty means nothing is saved yet, so deletions stay
     * local.
     */
    private String id;
    private UploadFileModel model;

    private UploadMultiFile uploadMultiFile;
    private BaseTitleBar title_bar;
    private TextView cover_dele;
    private TextView music_dele;
    /**
     * Audio counterpart of isDeleteCover, sending DeleteRequestFile with request code 2 on save.
     */
    private boolean isDeleteMusic;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_upload_music;
    }

    @Override
    public void initView() {
        super.initView();
        // Created here on the thread that runs initView; the upload callbacks post through it so
        // their UI work runs on that thread.
        handler = new Handler();
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("上传语音");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        title_bar.setRightLayoutVisibility2(View.VISIBLE);
        title_bar.setRightTxt("保存");
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        setImmerseLayout(title_bar.layout_title, true);
        play = findViewById(R.id.play);
        button = findViewById(R.id.recordBtn);
        cover_select = findViewById(R.id.cover_select);
        img_cove = findViewById(R.id.img_cove);
        cover_dele = findViewById(R.id.cover_dele);
        music_dele = findViewById(R.id.music_dele);
        model = new UploadFileModel(this);
        uploadMultiFile = new UploadMultiFile(this);
        // Both calls configure the AudioRecordManager instance returned by getInstance, which the
        // touch handler and the listener below also use.
        AudioRecordManager.getInstance(UploadMusicActivity.this).setMaxVoiceDuration(120);
        AudioRecordManager.getInstance(this).setAudioSavePath(AppFilePathManager.getVoicePath());

    }

    @Override
    public void initData() {
        super.initData();
        // The loading indicator started here is stopped by backData for code 3 or by backFail.
        startLoading(false, false);
        model.RequestNetWork(3, "music");
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        play.setOnClickListener(this);
        cover_select.setOnClickListener(this);
        cover_dele.setOnClickListener(this);
        music_dele.setOnClickListener(this);
        model.setBackDataLisener(this);
        uploadMultiFile.setOnResultLisener(this);
        title_bar.setRightLayoutClickListener2(this);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Recording starts on finger down. Returning false leaves the event unconsumed, so
                // RecordButton still handles the touch itself and later fires onRecordFinish or
                // onRecordCancel.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AudioRecordManager.getInstance(UploadMusicActivity.this).startRecord();
                }
                return false;
            }
        });
        button.setRecordListener(new OnRecordListener() {
            @Override
            public void onRecord() {
                Log.v("map", "onRecord: ");
            }

            @Override
            public void onRecordCancel() {
                Log.v("map", "onRecordCancel: ");
                // Cancel and finish both just stop the recorder; any resulting file arrives
                // through onFinish of the IAudioRecordListener below.
                AudioRecordManager.getInstance(UploadMusicActivity.this).stopRecord();
            }

            @Override
            public void onRecordFinish() {
                Log.v("map", "onRecordFinish: ");
                AudioRecordManager.getInstance(UploadMusicActivity.this).stopRecord();
            }
        });
        AudioRecordManager.getInstance(this).setAudioRecordListener(new IAudioRecordListener() {
            @Override
            public void initTipView() {
            }

            @Override
            public void setTimeoutTipView(int counttime) {
            }

            @Override
            public void setRecordingTipView() {
            }

            @Override
            public void setAudioShortTipView() {
            }

            @Override
            public void setCancelTipView() {
            }

            @Override
            public void destroyTipView() {
            }
            @Override
            public void onStartRecord() {
                Log.v("map", "onStartRecord=");
            }

            @Override
            public void onFinish(Uri audioPath, int recordTime) {
                // The recorder reports the finished file as a Uri, and only its path part is used.
                File file = new File(audioPath.getPath());
                // Rename the recording to an .amr file before using it
                String name = audioPath.getPath().substring(0, audioPath.getPath().lastIndexOf(".")) + ".amr";
                // Example: a recording at /voice/123.tmp becomes /voice/123.amr. If renameTo
                // returns false, nothing changes and audoPath keeps its previous value.
                if (file.renameTo(new File(name))) {
                    play.setVisibility(View.VISIBLE);
                    play.setImageResource(R.drawable.bofang);
                    button.setVisibility(View.GONE);
                    music_dele.setVisibility(View.VISIBLE);
                    // MediaPlayer.create returns null when the player cannot be created; the play
                    // button is still shown, and the play click then returns early.
                    musicPlay = MediaPlayer.create(UploadMusicActivity.this, Uri.parse(name));
                    if (musicPlay != null) musicPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Pausing and restoring the bofang icon on completion keeps the icon
                            // in step with the isPlaying check in onClick, so the next tap calls
                            // start again.
                            musicPlay.pause();
                            play.setImageResource(R.drawable.bofang);
                        }
                    });
                    audoPath = name;
                }
            }

            @Override
            public void onAudioDBChanged(int db) {
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and resets the icon; the player itself is kept for
        // when the user returns.
        if (musicPlay == null) {
            return;
        }
        if (musicPlay.isPlaying()) {
            musicPlay.pause();
            play.setImageResource(R.drawable.bofang);
        }
    }

    @Override
    public void onClick(View v) {
        // The btn_title_left and btn_title_right2 ids belong to views inside BaseTitleBar, reached
        // through the two title-bar click listeners set in addListener.
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.cover_select:
                SelectImag();
                break;
            case R.id.btn_title_right2:
                UploadFile();
                break;
            case R.id.cover_dele:
                // The local choice is always dropped. Without an id there is nothing on the
                // server, so no delete is queued. With an id, the flag is set and serviceCoverPath
                // is cleared, which makes UploadFile ask for a new cover.
                coverPath = null;
                if (TextUtils.isEmpty(id)) {
                    cover_select.setVisibility(View.VISIBLE);
                    img_cove.setVisibility(View.GONE);
                    cover_dele.setVisibility(View.GONE);
                    isDeleteCover = false;
                } else {
                    isDeleteCover = true;
                    cover_select.setVisibility(View.VISIBLE);
                    img_cove.setVisibility(View.GONE);
                    cover_dele.setVisibility(View.GONE);
                    serviceCoverPath = null;
                }
                break;
            case R.id.play:
                // The icon shows bofang while paused and zhanting while playing, matching
                // onCompletion and onPause.
                if (musicPlay == null) {
                    return;
                }
                if (musicPlay.isPlaying()) {
                    musicPlay.pause();
                    play.setImageResource(R.drawable.bofang);
                } else {
                    play.setImageResource(R.drawable.zhanting);
                    musicPlay.start();
                }
                break;
            case R.id.music_dele:
                // The player is stopped and released here only when it is playing at the moment of
                // the click.
                if (musicPlay != null && musicPlay.isPlaying()) {
                    musicPlay.stop();
                    musicPlay.release();
                    musicPlay = null;
                }
                audoPath = null;
                // Same rule as for the cover: with an id, the server audio is queued for deletion
                // and serviceAudoPath is cleared so a new recording is required.
                if (TextUtils.isEmpty(id)) {
                    isDeleteMusic = false;
                    play.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    music_dele.setVisibility(View.GONE);
                } else {
                    isDeleteMusic = true;
                    play.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    music_dele.setVisibility(View.GONE);
                    serviceAudoPath = null;
                }
                break;
        }

    }

    /**
     * Opens PickerActivity for one image under request code 200, which onActivityResult checks;
     * the result list is read back from the "select_result" extra.
     */
    public void SelectImag() {
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        long maxSize = 188743680L;
        intent.putExtra("max_select_size", maxSize);
        intent.putExtra("max_select_count", 1);  //最大选择图片数量
        intent.putExtra("select_result", "select_result");
        startActivityForResult(intent, 200);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, for example when the picker is closed without returning data, leaves the
        // current cover unchanged.
        if (data == null) {
            return;
        }
        ArrayList<Media> select = data.getParcelableArrayListExtra("select_result");
        if (select.size() <= 0) {
            return;
        }
        // 19901026 is the result code the media picker returns on selection
        if (requestCode == 200 && resultCode == 19901026) {
            cover_select.setVisibility(View.GONE);
            img_cove.setVisibility(View.VISIBLE);
            // Only index 0 is read, since max_select_count limits the picker to one item. The
            // image is shown locally from its file path with banner_1 as the placeholder.
            coverPath = select.get(0).path;
            cover_dele.setVisibility(View.VISIBLE);
            ImageLoadUtils.showImageView(this,R.drawable.banner_1,select.get(0).path,img_cove);
        }

    }

    @Override
    public void backData(String result, int requestCode) {
        if (requestCode == 3) {
            Log.v("map", "数据=" + result);
            stopLoading();
            UploadFileEntity entity = GsonUtil.fromJson(result, UploadFileEntity.class);
            // resultState "1" marks success; only the first listMap entry is used, and its
            // relative paths are joined with Contents.PUBLIC_URL for display and playback.
            if (entity.getResultState().equals("1")) {
                if (entity.getData().getListMap() != null && entity.getData().getListMap().size() > 0) {
                    String titltImg = entity.getData().getListMap().get(0).getTitltImg();
                    String filePath = entity.getData().getListMap().get(0).getFilePath();
                    serviceAudoPath = entity.getData().getListMap().get(0).getFilePath();
                    serviceCoverPath = titltImg;
                    id = entity.getData().getListMap().get(0).getId();
                    if (!TextUtils.isEmpty(titltImg)) {
                        cover_dele.setVisibility(View.VISIBLE);
                        cover_select.setVisibility(View.GONE);
                        img_cove.setVisibility(View.VISIBLE);
                        ImageLoadUtils.showImageView(UploadMusicActivity.this,R.drawable.ic_stub,Contents.PUBLIC_URL + entity.getData().getListMap().get(0).getTitltImg(),img_cove);
                    } else {
                        cover_dele.setVisibility(View.GONE);
                        cover_select.setVisibility(View.VISIBLE);
                        img_cove.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(filePath)) {
                        music_dele.setVisibility(View.VISIBLE);
                        play.setVisibility(View.VISIBLE);
                        button.setVisibility(View.GONE);
                        // MediaPlayer.create prepares the player synchronously, so this call
                        // returns only once the remote stream is ready or has failed with null.
                        musicPlay = MediaPlayer.create(this, Uri.parse(Contents.PUBLIC_URL + entity.getData().getListMap().get(0).getFilePath()));
                        if (musicPlay != null) musicPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                musicPlay.pause();
                                play.setImageResource(R.drawable.bofang);
                            }
                        });
                    } else {
                        music_dele.setVisibility(View.GONE);
                        play.setVisibility(View.GONE);
                        button.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A successful response with an empty list means no saved entry, so id and the
                    // server paths stay unset and UploadFile takes its new-entry branch.
                    cover_dele.setVisibility(View.GONE);
                    music_dele.setVisibility(View.GONE);
                }
            } else {
                cover_dele.setVisibility(View.GONE);
                music_dele.setVisibility(View.GONE);
                ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // Called for any request code, so a failed delete request also stops the loading indicator
        // and shows the network-error toast.
        stopLoading();
        ToastUtils.showToast("网络异常", Toast.LENGTH_LONG);
    }

    /**
     * Chooses a request from which server paths are still set. Both set means nothing was deleted,
     * so saving is refused. Only the cover left means the audio was deleted, so a new recording is
     * uploaded alone as "filePathFile". Only the audio left means a new cover goes up alone as
     * "titltImgFile". Neither set (new entry, or both deleted) needs both local files and sends
     * them in one multi-key upload.
     */
    private void UploadFile() {
        if (!TextUtils.isEmpty(serviceAudoPath) || !TextUtils.isEmpty(serviceCoverPath)) {
            if (!TextUtils.isEmpty(serviceAudoPath) && !TextUtils.isEmpty(serviceCoverPath)) {
                ToastUtils.showToast("录音文件和封面没有更换无法更新", Toast.LENGTH_LONG);
                return;
            }
            if (!TextUtils.isEmpty(serviceCoverPath) && TextUtils.isEmpty(serviceAudoPath)) {
                if (TextUtils.isEmpty(audoPath)) {
                    ToastUtils.showToast("录音文件不能为空", Toast.LENGTH_LONG);
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "music");
                // The stored login token is read from SharedUtils, defaulting to "", and passed in
                // mapKey alongside the upload.
                String token = (String) SharedUtils.getParam("token", "");
                HashMap<String, String> mapKey = new HashMap<>();
                mapKey.put("token", token);
                startLoading(false, false);
                // The delete requests are sent just before the upload, without waiting for their
                // responses.
                if (isDeleteCover) {
                    model.DeleteRequestFile(1, id, "music", "img");
                }
                if (isDeleteMusic) {
                    model.DeleteRequestFile(2, id, "music", null);
                }
                uploadMultiFile.SingleUploadFile(Contents.PUBLIC_URL + "teacherFileApi/auth/changeTeacherFile.app", params, mapKey, new File(audoPath), "filePathFile");
            } else if (TextUtils.isEmpty(serviceCoverPath) && !TextUtils.isEmpty(serviceAudoPath)) {
                if (TextUtils.isEmpty(coverPath)) {
                    ToastUtils.showToast("封面不能为空", Toast.LENGTH_LONG);
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "music");
                String token = (String) SharedUtils.getParam("token", "");
                HashMap<String, String> mapKey = new HashMap<>();
                mapKey.put("token", token);
                startLoading(false, false);
                if (isDeleteCover) {
                    model.DeleteRequestFile(1, id, "music", "img");
                }
                if (isDeleteMusic) {
                    model.DeleteRequestFile(2, id, "music", null);
                }
                uploadMultiFile.SingleUploadFile(Contents.PUBLIC_URL + "teacherFileApi/auth/changeTeacherFile.app", params, mapKey, new File(coverPath), "titltImgFile");

            }

        } else {
            // This checks for null exactly, catching the case where neither file was ever chosen;
            // the two isEmpty checks after it report whichever single file is missing.
            if (coverPath == null && audoPath == null) {
                ToastUtils.showToast("封面和录音文件不能为空", Toast.LENGTH_LONG);
                return;
            }
            if (TextUtils.isEmpty(coverPath)) {
                ToastUtils.showToast("封面不能为空", Toast.LENGTH_LONG);
                return;
            }
            if (TextUtils.isEmpty(audoPath)) {
                ToastUtils.showToast("录音文件不能为空", Toast.LENGTH_LONG);
                return;
            }
            if (!TextUtils.isEmpty(coverPath) && !TextUtils.isEmpty(audoPath)) {
                // Part names match the single-file branches: "titltImgFile" carries the cover and
                // "filePathFile" the recording.
                HashMap<String, File> map = new HashMap<>();
                map.put("titltImgFile", new File(coverPath));
                map.put("filePathFile", new File(audoPath));
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "music");
                String token = (String) SharedUtils.getParam("token", "");
                HashMap<String, String> mapKey = new HashMap<>();
                mapKey.put("token", token);
                startLoading(false, false);
                if (isDeleteCover) {
                    model.DeleteRequestFile(1, id, "music", "img");
                }
                if (isDeleteMusic) {
                    model.DeleteRequestFile(2, id, "music", null);
                }
                uploadMultiFile.MultiKeyUploadFile(Contents.PUBLIC_URL + "teacherFileApi/auth/changeTeacherFile.app", params, mapKey, map);

            }
        }

    }

    @Override
    public void UploadSuccess(String result) {
        // The result is handled through the Handler created in initView, so stopLoading, the toast
        // and finish run on that thread whatever thread the uploader calls back on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                PublicEntity entity = GsonUtil.fromJson(result, PublicEntity.class);
                // resultState "1" closes the screen after the "saved" toast; any other state shows
                // the server message and keeps the screen open so the user can retry.
                if (entity.getResultState().equals("1")) {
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
        // Failure also goes through the Handler, so the loading indicator stops and the
        // network-error toast shows on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                ToastUtils.showToast("网络异常", Toast.LENGTH_LONG);
            }
        });
    }
}
