/*
 * Lists and deletes the teacher's uploaded files. Each request carries the stored token in a
 * header and goes out through the inherited excutPost. Replies and IO failures return unchanged to
 * the base model's listener with the caller's request code, so callers can tell list replies from
 * delete replies only by that code.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;
import android.text.TextUtils;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class UploadFileModel extends BaseModel {
    public UploadFileModel(Context context) {
        super(context);
    }

    public void RequestNetWork(int requestCode,String type){
        String url = Contents.PUBLIC_URL + "teacherFileApi/auth/findTeacherFileList.app";
        String token = (String) SharedUtils.getParam("token", "");
        HashMap<String, String> head = new HashMap<>();
        head.put("token",token);
        HashMap<String,String> map = new HashMap<>();
        // Paging is fixed, so only the first page of ten files of the given type is ever
        // requested.
        map.put("pageIndex","1");
        map.put("pageSize","10");
        map.put("type",type);
        excutPost(requestCode,url,map,head);
    }

    public void DeleteRequestFile(int requestCode,String id,String Type,String dataType){
        String url = Contents.PUBLIC_URL + "teacherFileApi/auth/deleteTeacherFile.app";
        String token = (String) SharedUtils.getParam("token", "");
        HashMap<String, String> head = new HashMap<>();
        head.put("token", token);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", Type);
        // TextUtils.isEmpty catches both null and an empty string, so in either case dataType is
        // left out of the map rather than sent blank.
        if(!TextUtils.isEmpty(dataType)){
            map.put("dataType", dataType);
        }
        excutPost(requestCode, url, map, head);
    }

    public void DeleteRequestFile(int requestCode,String id,String Type,String dataType,String imgThankDeletePath){
        String url = Contents.PUBLIC_URL + "teacherFileApi/auth/deleteTeacherFile.app";
        String token = (String) SharedUtils.getParam("token", "");
        HashMap<String, String> head = new HashMap<>();
        head.put("token", token);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", id);
        map.put("type", Type);
        // Unlike the shorter overload, this one always puts imgThankDeletePath into the map.
        map.put("imgThankDeletePath",imgThankDeletePath);
        // Only null is filtered here, so an empty dataType is still put into the map, whereas the
        // shorter overload drops it.
        if(dataType!=null){
            map.put("dataType", dataType);
        }
        excutPost(requestCode, url, map, head);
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
