/*
 * Shows an institution's profile and lets the user edit it field by field. initView binds the
 * views and builds a tag adapter over mList, then initData asks the model for the profile with
 * type 1. The model answers through backData or backFail, keyed by the same type number. Type 1
 * fills the views via setViewData, and type 33 confirms a tag removal. Row clicks either open
 * UpdateUserInfoActivity with a pageType and the current text, or pass a permission check first
 * and then open the location picker or the head-image upload screen. onActivityResult writes each
 * returned value back into the matching view.
 */
package com.quadevan.teacher.layout.my.jigou;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.quadevan.libary.view.AricImage;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.teacher.R;
import com.quadevan.teacher.entity.JiGouInfoEntity;
import com.quadevan.teacher.entity.PublicEntity;
import com.quadevan.teacher.layout.map.LocationActivity;
import com.quadevan.teacher.layout.my.UpLoadUserHeadActivity;
import com.quadevan.teacher.layout.my.UpdateUserInfoActivity;
import com.quadevan.teacher.layout.my.model.JiGouInfoModel;
import com.quadevan.teacher.info.Contents;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 机构基本信息
 */

public class JiGouJiBenInfoActivity extends PermissionActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private BaseTitleBar title_bar;
    /**
     * Click targets registered in addListener; each one opens an editor or picker screen from
     * onClick.
     */
    private RelativeLayout user_photo, user_name, user_tuijianma, user_sex, user_xueke, disconnection_parent, re_chuxiao, re_teshe,re_yingye_time,re_chuxiao_dizhi;
    private TextView disconnection_refresh, xueke,tv_chuxiao_dizih, sex_text, name, tuijian,tv_yingye_time,tv_chuxiao;

    private LinearLayout ll_parent;
    private AricImage img_photo;
    /**
     * One permission set serves both the photo flow and the location flow; PermissionSuccess tells
     * them apart only through isLoaction.
     */
    private String[] permis = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA , Manifest.permission.ACCESS_FINE_LOCATION};
    private JiGouInfoModel model;
    /**
     * Chooses the branch in PermissionSuccess. Only the user_xueke click sets it to true, and it
     * is cleared once the location picker has been launched.
     */
    private boolean isLoaction;
    /**
     * Relative path that is appended to Contents.PUBLIC_URL for display and handed to the upload
     * screen, with "--" sent when it is empty.
     */
    private String userHeadImage;
    /**
     * Coordinates as strings, taken from the server profile or from the location picker result,
     * and sent to the picker under the keys "lat" and "lon".
     */
    private String lat;
    private String lng;

    private TagFlowLayout tag_layout_teshe;
    private TagAdapter adapter;
    /**
     * Backing list for the tag adapter. The adapter keeps this same instance, so updates clear and
     * refill it in place and then call notifyDataChanged.
     */
    private List<String> mList = new ArrayList<>();
    /**
     * Index captured when a tag is tapped; backData case 33 reads it to drop that tag once the
     * server accepts the change.
     */
    private int removePositon;

    @Override
    public void initView() {
        super.initView();
        title_bar = findViewById(R.id.title_bar);
        title_bar.setLeftImageResource(R.drawable.with_back);
        title_bar.setTitle("机构信息");
        re_chuxiao=findViewById(R.id.re_chuxiao);
        tag_layout_teshe=findViewById(R.id.tag_layout_teshe);
        title_bar.setTitleRigthColor(Color.parseColor("#ffffff"));
        title_bar.setTitleColor(Color.parseColor("#ffffff"));
        title_bar.setBackgroundColor(Color.parseColor("#29A1F7"));
        sex_text = findViewById(R.id.sex_text);
        re_teshe=findViewById(R.id.re_teshe);
        tv_chuxiao_dizih=findViewById(R.id.tv_chuxiao_dizih);
        disconnection_refresh = findViewById(R.id.disconnection_refresh);
        disconnection_parent = findViewById(R.id.disconnection_parent);
        setImmerseLayout(title_bar.layout_title, true);
        img_photo = findViewById(R.id.img_photo);
        re_chuxiao_dizhi=findViewById(R.id.re_chuxiao_dizhi);
        tv_chuxiao=findViewById(R.id.tv_chuxiao);
        tv_yingye_time=findViewById(R.id.tv_yingye_time);
        re_yingye_time=findViewById(R.id.re_yingye_time);
        ll_parent = findViewById(R.id.ll_parent);
        user_name = findViewById(R.id.user_name);
        user_photo = findViewById(R.id.user_photo);
        user_tuijianma = findViewById(R.id.user_tuijianma);
        name = findViewById(R.id.name);
        user_sex = findViewById(R.id.user_sex);
        tuijian = findViewById(R.id.tuijian);
        user_xueke = findViewById(R.id.user_xueke);
        xueke = findViewById(R.id.xueke);
        // Requests made through this model report back to this activity once addListener has
        // registered it as the listener.
        model = new JiGouInfoModel(this);

        // Each tag is drawn with a "  x" suffix, so a stored value "A" appears as "A  x"; tapping
        // it triggers the removal request in addListener.
        adapter = new TagAdapter<String>(mList) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView text_tage = (TextView) getLayoutInflater().inflate(R.layout.rongyu_flalayout_tag, null);
                text_tage.setText(s + "  x");
                return text_tage;
            }

        };
        tag_layout_teshe.setAdapter(adapter);

    }

    @Override
    public void initData() {
        super.initData();
        startLoading(false, false);
        // The type 1 passed here comes back in backData, where case 1 parses the profile.
        model.getJiGouInfo(1);
    }

    @Override
    public void addListener() {
        super.addListener();
        user_photo.setOnClickListener(this);
        model.setBackDataLisener(this);
        user_name.setOnClickListener(this);
        user_tuijianma.setOnClickListener(this);
        title_bar.setLeftLayoutClickListener(this);
        user_xueke.setOnClickListener(this);
        user_sex.setOnClickListener(this);
        disconnection_parent.setOnClickListener(this);
        disconnection_refresh.setOnClickListener(this);
        re_yingye_time.setOnClickListener(this);
        re_teshe.setOnClickListener(this);
        re_chuxiao.setOnClickListener(this);
        re_chuxiao_dizhi.setOnClickListener(this);
        tag_layout_teshe.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Builds the comma-joined list of every tag except the tapped one and uploads it
                // as traitService with type 33. mList itself is left unchanged until the server
                // confirms. For example, tags [A, B, C] with position 1 give "A,C," before
                // trimming.
                removePositon = position;
                StringBuffer sb = new StringBuffer();
                for(int i =0; i <mList.size(); i++ ){
                    if (i != position){
                        sb.append(mList.get(i));
                        sb.append(",");
                    }
                }
                String data = sb.toString();

                // drop the trailing comma; removing the only tag leaves an empty value
                int end = data.lastIndexOf(",");
                String oldValue = end >= 0 ? data.substring(0, end) : "";
                HashMap<String, String> map = new HashMap<>();
                map.put("traitService", oldValue);
                startLoading(false, false);
                model.uploadJiGouInfo(33, map);
                return false;
            }
        });
    }

    @Override
    protected void PermissionSuccess() {
        // When isLoaction is set, opens the location picker in upload mode with request code 180;
        // otherwise opens the head-image upload screen with request code 220.
        if (isLoaction){
            Bundle bundle = new Bundle();
            bundle.putString("lat", lat);
            bundle.putString("lon", lng);
            bundle.putString("mode", "upload");
            bundle.putString("userType", "school");
            mystartActivityForResult(LocationActivity.class, bundle, 180);
            // Resetting here means a later permission success without a new location click goes to
            // the head-image branch.
            isLoaction = false;
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putString("userType", "school");
            bundle.putString("headImag" , TextUtils.isEmpty(userHeadImage) ? "--" : userHeadImage);
            mystartActivityForResult(UpLoadUserHeadActivity.class, bundle, 220);
        }
    }

    @Override
    public void onClick(View v) {
        // Each text row sends its current text, or "--" when it is blank, with a pageType and its
        // own request code. The pairs are 1→101, 5→105, 2→102, 30→130, 31→131 and 32→132, and
        // onActivityResult requires that same code back as the result code.
        switch (v.getId()) {
            case R.id.user_photo:
                isLoaction = false;
                CheckPermission(permis, "该操作需要打开相机权限");
                break;
            case R.id.user_name:
                String Contacts = name.getText().toString().trim();
                Bundle bundle4 = new Bundle();
                bundle4.putInt("pageType", 1);
                bundle4.putString("value", TextUtils.isEmpty(Contacts) ? "--" : Contacts);
                mystartActivityForResult(UpdateUserInfoActivity.class, bundle4, 101);
                break;
            case R.id.user_sex:
                String text = sex_text.getText().toString().trim();
                Bundle bundle5 = new Bundle();
                bundle5.putInt("pageType", 5);
                bundle5.putString("value", TextUtils.isEmpty(text) ? "--" : text);
                mystartActivityForResult(UpdateUserInfoActivity.class, bundle5, 105);
                break;
            case R.id.user_tuijianma:
                String phiane = tuijian.getText().toString().trim();
                Bundle bundle6 = new Bundle();
                bundle6.putInt("pageType", 2);
                bundle6.putString("value", TextUtils.isEmpty(phiane) ? "--" : phiane);
                mystartActivityForResult(UpdateUserInfoActivity.class, bundle6, 102);
                break;
            case R.id.user_xueke:
                isLoaction = true;
                CheckPermission(permis, "该操作需要定位权限");
                break;
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.re_yingye_time:
                String yytime = tv_yingye_time.getText().toString().trim();
                Bundle bundle8 = new Bundle();
                bundle8.putInt("pageType", 30);
                bundle8.putString("value", TextUtils.isEmpty(yytime) ? "--" : yytime);
                mystartActivityForResult(UpdateUserInfoActivity.class, bundle8, 130);
                break;
                case R.id.re_chuxiao:
                    String chuxiao = tv_chuxiao.getText().toString().trim();
                    Bundle bundle9 = new Bundle();
                    bundle9.putInt("pageType", 31);
                    bundle9.putString("value", TextUtils.isEmpty(chuxiao) ? "--" : chuxiao);
                    mystartActivityForResult(UpdateUserInfoActivity.class, bundle9, 131);
                    break;
                    case R.id.re_chuxiao_dizhi:
                    String chuxiaodiz = tv_chuxiao_dizih.getText().toString().trim();
                    Bundle bundle10 = new Bundle();
                    bundle10.putInt("pageType", 32);
                    bundle10.putString("value", TextUtils.isEmpty(chuxiaodiz) ? "--" : chuxiaodiz);
                    mystartActivityForResult(UpdateUserInfoActivity.class, bundle10, 132);
                    break;
            case R.id.re_teshe:
                Bundle bundle11  = new Bundle();
                bundle11.putInt("pageType", 33);
                // The tag row always sends "--" as value. Only when tags exist does it add them
                // under "tag" with a trailing comma, so [A, B] becomes "A,B,".
                bundle11.putString("value", "--");
                if (mList.size() > 0){
                    StringBuffer sb = new StringBuffer();
                    for (String value : mList) {
                        sb.append(value);
                        sb.append(",");
                    }
                    bundle11.putString("tag", sb.toString());
                }
                mystartActivityForResult(UpdateUserInfoActivity.class, bundle11, 133);
                break;
            case R.id.disconnection_refresh:
                // Retry reissues the same type-1 profile request as initData.
                startLoading(false, false);
                model.getJiGouInfo(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent changes nothing, whatever its codes.
        if (data == null)return;
        if (requestCode == 101 && resultCode == 101) {
            name.setText(data.getStringExtra("value"));
        } else if (requestCode == 102 && resultCode == 102) {
            tuijian.setText(data.getStringExtra("value"));
        } else if (requestCode == 105 && resultCode == 105) {
            sex_text.setText(data.getStringExtra("value"));
        } else if (requestCode == 180 && resultCode == 180) {
            // The location picker's address goes into sex_text, the same view that setViewData
            // fills with the server address. The status text is updated only when both coordinates
            // come back non-empty.
            sex_text.setText(data.getStringExtra("address"));
            lng = data.getStringExtra("lng");
            lat = data.getStringExtra("lat");
            if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)){
                xueke.setText("已获取");
            }
        } else if (requestCode == 220 && resultCode == 220){
            // Stored so that the next upload screen opening receives the new path, then shown at
            // once.
            userHeadImage = data.getStringExtra("headImag");
            ImageLoadUtils.showImageView(this, R.drawable.ic_stub, Contents.PUBLIC_URL + userHeadImage, img_photo);
        } else if (requestCode == 130 && resultCode == 130){
            tv_yingye_time.setText(data.getStringExtra("value"));
        }else if (requestCode == 131 && resultCode == 131){
            tv_chuxiao.setText(data.getStringExtra("value"));
        }else  if (requestCode == 132 && resultCode == 132){
            tv_chuxiao_dizih.setText(data.getStringExtra("value"));
        }else if (requestCode == 133 && resultCode == 133){
            // A comma-separated result is split; String.split drops trailing empty strings, so
            // "A,B," yields [A, B]. A value with no comma becomes a single tag.
            String tag = data.getStringExtra("tag");
            String[] tags = null;
            if (tag.indexOf(",")  >= 0 ){
                tags = tag.split(",");
            }else {
                tags = new String[] {tag};
            }
            mList.clear();
            for (String value : tags){
                mList.add(value);
            }
            adapter.notifyDataChanged();
        }
    }

    @Override
    public void backData(String data, int type) {
        // Every response, whatever its type, hides the disconnection view and shows the content,
        // which undoes what backFail did.
        disconnection_parent.setVisibility(View.GONE);
        ll_parent.setVisibility(View.VISIBLE);
        switch (type) {
            case 1:
                Log.v("map", "返回的数据=" + data);
                stopLoading();
                JiGouInfoEntity entity = GsonUtil.fromJson(data, JiGouInfoEntity.class);
                // A resultState of "1" counts as success; any other value shows the server's
                // message instead.
                if (entity.getResultState().equals("1")) {
                    if (entity.getData().getUser() != null) {
                        setViewData(entity.getData().getUser());
                    }
                } else {
                    ToastUtils.showToast(entity.getMsg(), Toast.LENGTH_LONG);
                }
                break;
            case 33 :// 删除标签
                stopLoading();
                PublicEntity pub = GsonUtil.fromJson(data, PublicEntity.class);
                if (pub.getResultState().equals("1")) {
                    ToastUtils.showToast("删除成功", Toast.LENGTH_SHORT);
                    // Removal at the stored index happens only after the server accepts the
                    // shortened list, which keeps mList matching what was uploaded.
                    mList.remove(removePositon);
                    adapter.notifyDataChanged();
                } else {
                    ToastUtils.showToast(pub.getMsg(), Toast.LENGTH_SHORT);
                }
                break;


        }
    }

    @Override
    public void backFail(IOException e, int type) {
        // A failure of any request type switches to the disconnection view, whose refresh button
        // reloads the profile with type 1.
        stopLoading();
        disconnection_parent.setVisibility(View.VISIBLE);
        ll_parent.setVisibility(View.GONE);

    }

    private void setViewData(JiGouInfoEntity.DataBean.UserBean data) {
        // Maps server fields onto the rows: nickname into name, link phone into tuijian, address
        // into sex_text. The three business text fields get an empty string when they are missing.
        userHeadImage = data.getHeadImg();
        ImageLoadUtils.showImageView(this, R.drawable.ic_stub, Contents.PUBLIC_URL + data.getHeadImg(), img_photo);
        name.setText(data.getNickname());
        tuijian.setText(data.getLinkPhone());
        sex_text.setText(data.getAddress());
        lat = data.getLat();
        lng = data.getLon();
        // Both coordinates must be non-empty for the obtained status; otherwise the not-obtained
        // text is shown.
        if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)){
            xueke.setText("已获取");
        }else {
            xueke.setText("未获取");
        }
        tv_yingye_time.setText(TextUtils.isEmpty(data.getBusinessTime()) ? "" : data.getBusinessTime());
        tv_chuxiao.setText(TextUtils.isEmpty(data.getSellAdvertis()) ? "" : data.getSellAdvertis());
        tv_chuxiao_dizih.setText(TextUtils.isEmpty(data.getSellAdvertisAddress()) ? "" : data.getSellAdvertisAddress());
        String teshe = data.getTraitService();
        // An empty traitService leaves mList as it was; otherwise its tags replace the list using
        // the same comma rule as onActivityResult.
        if (!TextUtils.isEmpty(teshe)){
            String tags[] = null;
            if (teshe.indexOf(",") >= 0){
                tags = teshe.split(",");
            }else {
                tags =  new String[]{teshe};
            }
            mList.clear();
            for (String value : tags){
                mList.add(value);
            }
            adapter.notifyDataChanged();
        }
    }

    @Override
    public int findViewByLayout() {
        // Layout resource for this screen, returned to the base activity.
        return R.layout.activity_ji_gou_ji_ben_info;
    }
}
