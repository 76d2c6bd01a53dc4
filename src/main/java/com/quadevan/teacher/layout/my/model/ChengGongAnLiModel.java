/*
 * Lists, deletes and saves a teacher's success cases. Each call posts with the stored token header
 * and forwards the reply or IOException to the registered listener under the caller's request
 * code. RequestNetWork and RefreshData send the same endpoint and parameters, so only the request
 * code the caller passes separates a first load from a refresh in the listener.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class ChengGongAnLiModel extends BaseModel {
    public ChengGongAnLiModel(Context context) {
        super(context);
    }

    //获取成功案例列表
    public void RequestNetWork(int requestCode, int currentPage){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        HashMap<String,String> params=new HashMap<>();
        params.put("pageIndex",String.valueOf(currentPage));
        // Ten cases per page, with the caller's page index.
        params.put("pageSize","10");
        excutPost(requestCode, Contents.PUBLIC_URL + "teacherSuccessCaseApi/auth/findTeacherSuccessCaseList.app",params,header);
    }

    //删除案例
    public void DeleteRequest(int requestCode,String id){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        HashMap<String,String> params=new HashMap<>();
        // The case to delete is identified by its id only.
        params.put("id",id);
        excutPost(requestCode, Contents.PUBLIC_URL + "teacherSuccessCaseApi/auth/deleteTeacherSuccessCase.app",params,header);
    }

    //刷新案例列表
    public void RefreshData(int requestCode,int currentPage){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        HashMap<String,String> params=new HashMap<>();
        params.put("pageIndex",String.valueOf(currentPage));
        params.put("pageSize","10");
        excutPost(requestCode, Contents.PUBLIC_URL + "teacherSuccessCaseApi/auth/findTeacherSuccessCaseList.app",params,header);
    }


    //添加案例
    public void AddAnLi(int requestCode,HashMap<String,String> params){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        // Adding goes through the change endpoint with the caller's map as is.
        excutPost(requestCode, Contents.PUBLIC_URL + "teacherSuccessCaseApi/auth/changeTeacherSuccessCase.app",params,header);
    }


    @Override
    protected void onResponse(int requestCode, String backStr) {
        lisener.backData(backStr,requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        lisener.backFail(e,requestCode);
    }
}
