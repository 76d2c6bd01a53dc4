/*
 * Fetches and saves advertisements, with one pair of calls for a teacher's ad and another pair for
 * an organization's ad. Every call posts with the stored token header. Fetches send no parameters,
 * and saves send the caller's map unchanged. Replies and failures are forwarded to the registered
 * listener under the caller's request code, so one screen can tell a fetch reply from a save
 * reply.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class GuangGaoModel extends BaseModel {
    public GuangGaoModel(Context context) {
        super(context);
    }

    //获取教师广告
    public void RequestNetWork(int requestCode){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        excutPost(requestCode, Contents.PUBLIC_URL + "teacherInfoApi/auth/findTeacherAD.app",null,header);
    }

    //添加修改广告
    public void AddGuangGao(int requestCode,HashMap<String,String> params){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        // One endpoint serves both adding and changing the teacher's ad, and the caller's map
        // decides the content.
        excutPost(requestCode, Contents.PUBLIC_URL + "teacherInfoApi/auth/updateTeacherAD.app",params,header);
    }

    //添加修改机构广告
    public void AddJiGouAd(int requestCode,HashMap<String,String> params){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        // The organization's ad is saved through its own endpoint, separate from the teacher's ad.
        excutPost(requestCode, Contents.PUBLIC_URL + "schoolApi/auth/updateSchoolAD.app",params,header);
    }


    //获取机构广告
    public void JiGouGuangGao(int requestCode){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        // The organization's ad is fetched without parameters. The token header is still sent.
        excutPost(requestCode, Contents.PUBLIC_URL + "schoolApi/findSchoolAD.app",null,header);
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
