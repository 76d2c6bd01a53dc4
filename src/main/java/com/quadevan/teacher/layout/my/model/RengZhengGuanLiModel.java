/*
 * Sends the teacher's authentication requests. RequestNetWork fetches the current record and
 * UploadRengZhenInfo submits a changed one, each posting through the inherited excutPost with the
 * stored token as a header. Results and IO failures come back through onResponse and onFailure,
 * which pass them on unchanged to the base model's listener, tagged with the caller's request
 * code.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class RengZhengGuanLiModel extends BaseModel {

    public RengZhengGuanLiModel(Context context) {
        super(context);
    }

    public void RequestNetWork(int requestCode){
        String url = Contents.PUBLIC_URL + "teacherAuthApi/auth/findAuth.app";
        String token = (String) SharedUtils.getParam("token", "");
        HashMap<String, String> head = new HashMap<>();
        head.put("token",token);
        // Passes null for the parameter map, so only the token header goes with this lookup.
        excutPost(requestCode,url,null,head);
    }

    public void UploadRengZhenInfo(int requestCode,HashMap<String, String> map){
        String token = (String) SharedUtils.getParam("token", "");
        HashMap<String, String> head = new HashMap<>();
        head.put("token",token);
        // The caller's map is forwarded as given; no fields are added or checked here.
        excutPost(requestCode,Contents.PUBLIC_URL + "teacherAuthApi/auth/changeAuth.app",map,head);
    }


    @Override
    protected void onResponse(int requestCode, String result) {
        lisener.backData(result, requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        lisener.backFail(e, requestCode);
    }
}
