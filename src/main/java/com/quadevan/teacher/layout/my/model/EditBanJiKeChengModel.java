/*
 * Loads everything needed to edit a class course and then saves it: the course detail by its squad
 * id, the grade tree, the subject tree for a type, the second-level subjects under a parent, and
 * the organization's teachers. Each call posts with the stored token header. The reply or failure
 * goes to the registered listener under the caller's request code, so the editing screen can issue
 * these calls one after another and sort the replies by code.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class EditBanJiKeChengModel extends BaseModel {
    public EditBanJiKeChengModel(Context context) {
        super(context);
    }

    //加载开课信息
    public void RequestNetWork(int requestCode,String squadId){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        HashMap<String,String> params=new HashMap<>();
        params.put("id",squadId);
        excutPost(requestCode, Contents.PUBLIC_URL + "courseApi/auth/findSquadSourseDetail.app",params,header);
    }

    //获取年级列表
    public void getClassList(int requestCode){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        excutPost(requestCode, Contents.PUBLIC_URL + "gradeApi/findGradeLevelTreeList.app",null,header);
    }
    //获取科目列表
    public void getKeMuList(int requestCode,String showLevel){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        HashMap<String,String> params=new HashMap<>();
        // The caller's showLevel is sent as "type" to choose which subject tree comes back.
        params.put("type",showLevel);
        excutPost(requestCode, Contents.PUBLIC_URL + "subjectApi/findSubjectLevelTreeList.app",params,header);
    }
    //获取二级科目列表
    public void getTeacherKemu(int requestCode,String id,String showLevel){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        HashMap<String,String> params=new HashMap<>();
        // The level is fixed at "2", and the parent subject is given by "upId", so only children
        // of that subject are asked for. The same showLevel value is sent here under the key
        // "subjectType".
        params.put("level","2");
        params.put("upId",id);
        params.put("subjectType",showLevel);
        excutPost(requestCode, Contents.PUBLIC_URL + "subjectApi/findSubjectLevelList.app",params,header);
    }
    //获取机构教师列表
    public void getTeacherList(int requestCode){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        HashMap<String,String> params=new HashMap<>();
        // Always asks for page 1 with 10 per page. This call has no way to fetch later pages of
        // teachers.
        params.put("pageIndex","1");
        params.put("pageSize","10");
        excutPost(requestCode, Contents.PUBLIC_URL + "schoolTeacherApi/auth/findSchoolTeacherList.app",params,header);
    }

    //修改班级课程
    public void ModifyBanJiKeCheng(int requestCode, HashMap<String,String> params){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        // Saves the edited course. The caller's map supplies every field, including which course
        // is changed.
        excutPost(requestCode, Contents.PUBLIC_URL + "courseApi/auth/changeSquadSourse.app",params,header);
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
