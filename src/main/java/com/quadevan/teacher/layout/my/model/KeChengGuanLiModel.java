/*
 * Wraps the course endpoints: course counts, teacher info, the paged course list, course detail,
 * add-or-change, delete, listing on or off, the grade tree and the teacher's private-course
 * address. Every call builds a token header and posts form fields. Results and I/O failures go to
 * the inherited listener under the caller's request code, and no state is kept between calls.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class KeChengGuanLiModel extends BaseModel {

    public KeChengGuanLiModel(Context context) {
        super(context);
    }

    //获取课程管理个数
    public void RequestNetWork(int code){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        // The count request sends no body fields.
        excutPost(code,Contents.PUBLIC_URL + "courseApi/auth/findCountSourse.app",null,map_head);
    }



    //获取教师信息
    public void getTeacherInfo(int code){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);
        // Uses the same endpoint as PersonInfoModel.RequstNetWork.
        excutPost(code,Contents.PUBLIC_URL + "teacherInfoApi/auth/findTeacherInfo.app",null,map_head);
    }

    //获取课程列表
    public void RequestKeChengList(int code,String type,int pagerIndex){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String, String> map = new HashMap<>();
        map.put("pageIndex",String.valueOf(pagerIndex));
        map.put("pageSize","10");
        // type is sent as a list filter alongside 10-row paging; pagerIndex 1 gives the first
        // page.
        map.put("type",type);

        excutPost(code,Contents.PUBLIC_URL + "courseApi/auth/findSourseList.app",map,map_head);
    }

    //删除课程
    public void DeleteKeCheng(int code, String id){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);
        HashMap<String,String> map = new HashMap<>();
        // The course key here is "courseId", while RequestKeChengInfo sends "id" for the same kind
        // of value.
        map.put("courseId",id);
        excutPost(code,Contents.PUBLIC_URL + "courseApi/auth/deleteSourse.app",map,map_head);

    }

    //获取年级
    public void getClassList(int code){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);
        // The path has no "auth" segment, but the token header is still sent.
        excutPost(code,Contents.PUBLIC_URL + "gradeApi/findGradeLevelTreeList.app",null,map_head);
    }


    //添加课程
    public void AddKeCheng(int code, HashMap<String,String> map){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);
        // The caller's map is the whole body; only the token header is added.
        excutPost(code,Contents.PUBLIC_URL + "courseApi/auth/changeOnlinePrivateSourse.app",map,map_head);
    }

    //获取课程信息
    public void RequestKeChengInfo(int code,String id){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        map.put("id",id);
        // The detail lookup sends the course id as "id".
        excutPost(code,Contents.PUBLIC_URL + "courseApi/auth/findOnlinePrivateSourseDetail.app",map,map_head);
    }

    //上下架
    public void ModifySeeStatus(int code,String id,String status){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        map.put("courseId",id);
        // status is passed as the raw "isSee" value; this method does not map or check it.
        map.put("isSee",status);
        excutPost(code, Contents.PUBLIC_URL + "courseApi/auth/updateSourseState.app",map,map_head);
    }

    //修改地址
    public void modifyDizhi(int code,String des,String lat,String lot){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        map.put("privateCourseAddress",des);
        map.put("privateCourseLat",lat);
        // lat and lot are sent as the caller's strings, as privateCourseLat and privateCourseLon,
        // with no number formatting here.
        map.put("privateCourseLon",lot);

        excutPost(code, Contents.PUBLIC_URL + "teacherInfoApi/auth/updateTeacherInfoPrivateCourseAddress.app",map,map_head);
    }
    @Override
    protected void onResponse(int requestCode, String responseInfo) {
        lisener.backData(responseInfo, requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        // I/O errors reach the listener with their request code.
        lisener.backFail(e, requestCode);
    }
}
