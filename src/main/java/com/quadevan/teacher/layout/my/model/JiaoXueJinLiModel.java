/*
 * Lists, deletes and adds teaching-experience records through the teacherExpApi endpoints. Each
 * call sends the cached token as a header. The list calls page 10 rows at a time. Responses and
 * I/O failures reach the inherited listener with the caller's request code.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class JiaoXueJinLiModel extends BaseModel {

    public JiaoXueJinLiModel(Context context) {
        super(context);
    }

    public void RequestNetWork(int code, int pagerIndex){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(pagerIndex));
        // String.valueOf(10) gives "10"; pageIndex is built the same way from pagerIndex.
        map.put("pageSize", String.valueOf(10));

        // This is the same endpoint and body as RefreshData, so the two calls differ only in the
        // request code the caller supplies.
        excutPost(code, Contents.PUBLIC_URL + "teacherExpApi/auth/findTeacherExpList.app",map,map_head);
    }

    //删除教学经历
    public void DeleteRequest(int code, String id){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        // The record is chosen by its "id" field.
        map.put("id",id);

        excutPost(code, Contents.PUBLIC_URL + "teacherExpApi/auth/deleteTeacherExp.app",map,map_head);
    }

    //刷新数据
    public void RefreshData(int code, int pagerIndex){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(pagerIndex));
        map.put("pageSize", String.valueOf(10));

        // A page index of 1 asks for the first 10 records.
        excutPost(code, Contents.PUBLIC_URL + "teacherExpApi/auth/findTeacherExpList.app",map,map_head);
    }

    //新增教学经历
    public void AddJiaoXueJinLi(int code,HashMap<String,String> map){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        excutPost(code, Contents.PUBLIC_URL + "teacherExpApi/auth/changeTeacherExp.app",map,map_head);
    }


    @Override
    protected void onResponse(int requestCode, String responseInfo) {
        lisener.backData(responseInfo, requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        // I/O errors are forwarded with the request code so the listener can match them.
        lisener.backFail(e, requestCode);
    }
}
