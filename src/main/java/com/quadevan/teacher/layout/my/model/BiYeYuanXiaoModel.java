/*
 * Reads and updates the teacher's graduation school. Both calls post with the stored token as a
 * header: the fetch sends no parameters, and the update sends the caller's map unchanged. Replies
 * and failures are forwarded to the registered listener with the caller's request code.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class BiYeYuanXiaoModel extends BaseModel {
    public BiYeYuanXiaoModel(Context context) {
        super(context);
    }

    //获取当前毕业院校
    public void RequsetNetWork(int requestCode){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        excutPost(requestCode, Contents.PUBLIC_URL + "teacherInfoApi/auth/findTeacherSchool.app",null,header);
    }

    //上传毕业院校信息
    public void UploadSchoolInfo(int requestCode,HashMap<String,String> params){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        // The keys in params are chosen by the caller. This method adds only the token header.
        excutPost(requestCode, Contents.PUBLIC_URL + "teacherInfoApi/auth/updateTeacherSchool.app",params,header);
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
