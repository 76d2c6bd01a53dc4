/*
 * Reads and writes the institution's teaching-feature data, and offers a generic post to any URL
 * the caller gives. Every call adds the cached token header. Results return through the inherited
 * listener, keyed by the caller's request code.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class JiaoXueTeDIanModel extends BaseModel {

    public JiaoXueTeDIanModel(Context context) {
        super(context);
    }

    /**
     * viewId is used as the full request URL, not a path under PUBLIC_URL. The map may be null,
     * and it is forwarded as it is.
     */
    public void RequestNetWork(int code, String viewId, HashMap<String,String> map){

        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        if (null!=map){
            excutPost(code,viewId, map,map_head);
        }else {
            excutPost(code,viewId, null,map_head);
        }

    }

    /**
     * 机构教学特点
     * @param code
     */
    public void getJiGouTeDian(int code){
        // The read sends no body fields, only the token header.
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        excutPost(code, Contents.PUBLIC_URL + "schoolApi/findSchoolTrait.app",null,map_head);
    }

    /**
     * 修改机构特点信息
     * @param code
     * @param map
     */
    public void AddJiGouInfo(int code,HashMap<String,String> map){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);


        // The caller's map is posted unchanged as the update body.
        excutPost(code, Contents.PUBLIC_URL + "schoolApi/auth/updateSchoolTrait.app",map,map_head);
    }

    @Override
    protected void onResponse(int requestCode, String responseInfo) {
        // Passes the raw response text to the listener with its request code.
        lisener.backData(responseInfo, requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        lisener.backFail(e, requestCode);
    }
}
