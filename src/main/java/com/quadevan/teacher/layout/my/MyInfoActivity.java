/*
 * Shows the signed-in teacher's profile header and a menu of rows that open separate editing and
 * upload screens. The model fetches the profile with request index 1 on start and again after any
 * screen opened for result returns. backData then fills the avatar, name and invite code, or shows
 * the server message. A failed fetch replaces the scrolling content with a disconnection view
 * whose retry button repeats the same request. The audio upload row is the only one that first
 * goes through the inherited permission check and continues in PermissionSuccess.
 */
package com.quadevan.teacher.layout.my;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadevan.libary.layout.controller.PermissionActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.RectOutImag;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.PersonInfoEntity;
import com.quadevan.teacher.fragment.model.MyModel;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;

/**
 * Extends the permission-aware base activity so the recording row can request permissions and
 * receive a PermissionSuccess callback.
 */
public class MyInfoActivity extends PermissionActivity implements View.OnClickListener,
        BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar; // 标题栏
    private LinearLayout user_info; // 用户信息
    private LinearLayout jiaoxue_tedian; // 教学特点
    private LinearLayout biyeyuanxiao; // 毕业院校
    private LinearLayout jiaoxue_jingli; // 教学经历
    private LinearLayout chenggonganli; // 成功案例
    private LinearLayout guanggao; // 广告标签
    private LinearLayout video; // 上传视频
    private LinearLayout yuying; // 上传录音
    private LinearLayout tupian; // 上传图片
    private TextView user_name; // 用户名
    private TextView invite_code; // 推荐码
    private RectOutImag user_icon; // 用户头像
    private NestedScrollView nest_parent;
    private MyModel model; // 数据模型
    private RelativeLayout disconnection_parent;
    private TextView disconnection_refresh;
    @Override
    public int findViewByLayout() {
        return R.layout.activity_my_info;
    }

    @Override
    public void initView() {
        super.initView();
        title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle("个人信息");
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        title_bar.setLeftImageResource(R.drawable.btn_back);
        setImmerseLayout(title_bar.layout_title, true);
        nest_parent = findViewById(R.id.nest_parent);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        user_info = findViewById(R.id.user_info);
        jiaoxue_tedian = findViewById(R.id.jiaoxue_tedian);
        biyeyuanxiao = findViewById(R.id.biyeyuanxiao);
        jiaoxue_jingli = findViewById(R.id.jiaoxue_jingli);
        chenggonganli = findViewById(R.id.chenggonganli);
        guanggao = findViewById(R.id.guanggao);
        video = findViewById(R.id.video);
        yuying = findViewById(R.id.yuying);
        tupian = findViewById(R.id.tupian);
        user_name = findViewById(R.id.user_name);
        user_icon = findViewById(R.id.user_icon);
        invite_code = findViewById(R.id.invite_code);
        // Must exist before addListener registers this activity as its result listener.
        model = new MyModel(this);
    }

    private void setViewData(PersonInfoEntity.DataBean.UserBean bean){
        String linkPhone = bean.getLinkPhone();
        String headImg = bean.getHeadImg();
        String userName = bean.getNickname();
        String code = bean.getInviteCode();
        // The avatar URL is the public base URL with the stored path appended; the stub drawable
        // is the placeholder.
        ImageLoadUtils.showImageView(
                this,
                R.drawable.ic_stub,
                Contents.PUBLIC_URL + headImg,
                user_icon);
        // When no nickname is set, the contact phone number is shown as the name.
        user_name.setText(TextUtils.isEmpty(userName)? linkPhone: userName);
        // The 推荐码： prefix is always shown, followed by the code, or by 暂无 when the code is empty.
        invite_code.setText(TextUtils.isEmpty(code)? "推荐码：暂无": "推荐码：" + code);
    }
    @Override
    public void initData() {
        super.initData();
        // The loader stays up until backData or backFail calls stopLoading.
        startLoading(false, false);
        model.RequestNetWork(1);
    }

    @Override
    public void addListener() {
        super.addListener();
        user_info.setOnClickListener(this);
        jiaoxue_tedian.setOnClickListener(this);
        title_bar.setLeftLayoutClickListener(this);
        biyeyuanxiao.setOnClickListener(this);
        jiaoxue_jingli.setOnClickListener(this);
        chenggonganli.setOnClickListener(this);
        guanggao.setOnClickListener(this);
        video.setOnClickListener(this);
        yuying.setOnClickListener(this);
        tupian.setOnClickListener(this);
        model.setBackDataLisener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 用户信息
            case R.id.user_info:
                // Opened for result with code 111, so that onActivityResult reloads the header
                // with any edited name or avatar on return.
                mystartActivityForResult(PersonInfoActivity.class, 111);
                break;
            // 教学特点
            case R.id.jiaoxue_tedian:
                mystartActivity(JiaoXueTeDianActivity.class);
                break;
            // 毕业院校
            case R.id.biyeyuanxiao:
                mystartActivity(BiYeYuanXiaoActivity.class);
                break;
            // 广告标签
            case R.id.guanggao:
                mystartActivity(GuangGaoBiaoQianActivity.class);
                break;
            // 上传视频
            case R.id.video:
                mystartActivity(UpLoadVideoActivity.class);
                break;
            // 上传录音
            case R.id.yuying:
                // Instead of opening the recording upload screen directly, this requests the
                // permissions in permis; the screen opens only from PermissionSuccess.
                CheckPermission(permis, "该操作需要录音权限");
                break;
            // 上传图集
            case R.id.tupian:
                mystartActivity(UpLoadImagActivity.class);
                break;
            // 教学经历
            case R.id.jiaoxue_jingli:
                mystartActivity(JiaoXueJinLiActivity.class);
                break;
            // 成功案例
            case R.id.chenggonganli:
                mystartActivity(ChengGongAnLiActivity.class);
                break;
            // 重刷
            case R.id.disconnection_refresh:
                // Retry repeats the profile request with the loader shown; a successful reply then
                // hides the disconnection view again.
                startLoading(false, false);
                model.RequestNetWork(1);
                break;
            case R.id.btn_title_left:
                finish();
                break;
        }
    }
    /**
     * Field initializers run when the activity is constructed, so this array is already filled by
     * the time onClick uses it, even though it is declared below onClick.
     */
    private String[] permis = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WAKE_LOCK
    };

    @Override
    protected void PermissionSuccess() {
        mystartActivity(UploadMusicActivity.class);
    }

    @Override
    public void backData(String bean, int requestIndex) {
        // Any successful reply restores the content view before its body is parsed.
        disconnection_parent.setVisibility(View.GONE);
        nest_parent.setVisibility(View.VISIBLE);
        switch (requestIndex){
            case 1:
                stopLoading();
                PersonInfoEntity entity = GsonUtil.fromJson(bean, PersonInfoEntity.class);
                if (entity.getResultState().equals("1")){
                    // A reply without a user object leaves the header as it was.
                    if (entity.getData().getUser() != null){
                        setViewData(entity.getData().getUser());
                    }
                }else{
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestIndex) {
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        nest_parent.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The profile is fetched again for every returned result, whatever the request code and
        // even with null data, and no loader is shown for this reload.
        model.RequestNetWork(1);
    }
}
