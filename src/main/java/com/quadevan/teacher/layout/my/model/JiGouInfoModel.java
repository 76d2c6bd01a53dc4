/*
 * Reads and updates the institution profile. Both calls send the cached token as a header, and
 * replies go to the inherited listener as raw text under the caller's request code.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class JiGouInfoModel extends BaseModel {

    public JiGouInfoModel(Context context) {
        super(context);
    }

    public void getJiGouInfo(int code){
        String token = (String) SharedUtils.getParam("token", "");
        HashMap<String, String> map_head = new HashMap<>();
        map_head.put("token", token);
        // Posts null as the form map, so the profile read sends only the token header.
        excutPost(code, Contents.PUBLIC_URL + "schoolApi/findSchoolInfo.app",null,map_head);
    }

    /**
     * The caller's map makes up the whole update body.
     */
    public void uploadJiGouInfo(int code,HashMap<String,String> map){
        String token = (String) SharedUtils.getParam("token", "");
        HashMap<String, String> map_head = new HashMap<>();
        map_head.put("token", token);
        excutPost(code, Contents.PUBLIC_URL + "schoolApi/auth/updateSchoolInfo.app",map,map_head);
    }
    @Override
    protected void onResponse(int requestCode, String responseInfo) {
        lisener.backData(responseInfo, requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        // I/O failures are forwarded with the request code so the caller can match them.
        lisener.backFail(e, requestCode);
    }
}
