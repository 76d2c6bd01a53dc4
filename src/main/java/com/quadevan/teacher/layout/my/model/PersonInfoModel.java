/*
 * Reads and updates the teacher's own profile and fetches the subject tree for a given type. Each
 * call sends the cached token header. Replies reach the inherited listener as raw text with a
 * request code.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class PersonInfoModel extends BaseModel {

    public PersonInfoModel(Context context) {
        super(context);
    }

    //获取个人信息
    public void RequstNetWork(int code){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        // The profile read has no body fields, only the token header.
        excutPost(code, Contents.PUBLIC_URL + "teacherInfoApi/auth/findTeacherInfo.app",null,map_head);
    }

    //上传信息
    public void UpLoadInfo(int code, HashMap<String,String> map){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);
        // The caller's map is posted unchanged as the update body.
        excutPost(code, Contents.PUBLIC_URL + "teacherInfoApi/auth/updateTeacherInfo.app",map,map_head);
    }

    /**
     * No request code parameter is taken; the listener must look for code 11 in backData to
     * recognise the subject-tree reply.
     */
    public void getMenuList(String type) {
        HashMap<String, String> map_head = new HashMap<>();
        String token = (String) SharedUtils.getParam("token", "");
        map_head.put("token", token);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        excutPost(11, Contents.PUBLIC_URL + "subjectApi/findSubjectLevelTreeList.app", map, map_head);
    }
    @Override
    protected void onResponse(int requestCode, String responseInfo) {
            // Passes the raw text and request code to the listener, including the fixed 11 from
            // getMenuList.
            lisener.backData(responseInfo,requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        lisener.backFail(e,requestCode);
    }
}
