/*
 * Manages the institution's teacher list: paged listing, single-teacher detail, deletion and
 * add-or-change. Each call posts form fields to the schoolTeacherApi endpoints with the cached
 * token in a header. Replies and I/O failures go to the inherited listener tagged with the
 * caller's request code. No state is shared between calls.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class JiGouJiaoShiModel extends BaseModel {

    public JiGouJiaoShiModel(Context context) {
        super(context);
    }

    /**
     * Fixed to page 1 with 10 rows, which is the same request as RefreshData(code, 1).
     */
    public void getJiGouJiaoShiList(int code){
        String token = (String) SharedUtils.getParam("token", "");
        HashMap<String, String> map_head = new HashMap<>();
        map_head.put("token", token);

        HashMap<String,String> map = new HashMap<>();
        map.put("pageIndex","1");
        map.put("pageSize","10");
        excutPost(code,Contents.PUBLIC_URL + "schoolTeacherApi/auth/findSchoolTeacherList.app",map,map_head);
    }

    /**
     * pagerIndex is turned into text for "pageIndex", so 2 becomes "2", with 10 rows per page.
     */
    public void RefreshData(int code, int pagerIndex){
        String token = (String) SharedUtils.getParam("token", "");
        HashMap<String, String> map_head = new HashMap<>();
        map_head.put("token", token);

        HashMap<String,String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(pagerIndex));
        map.put("pageSize","10");
        excutPost(code,Contents.PUBLIC_URL + "schoolTeacherApi/auth/findSchoolTeacherList.app",map,map_head);
    }

    //删除教师
    public void DeleteJiaoShi(int code,String id){
        String token = (String) SharedUtils.getParam("token", "");
        HashMap<String, String> map_head = new HashMap<>();
        map_head.put("token", token);

        HashMap<String,String> map = new HashMap<>();
        // The teacher is chosen by the "id" field; the same key is used by getJiaoShiInfo.
        map.put("id",id);
        excutPost(code,Contents.PUBLIC_URL + "schoolTeacherApi/auth/deleteSchoolTeacher.app",map,map_head);
    }

    public void getJiaoShiInfo(int code,String id){
        String token = (String) SharedUtils.getParam("token", "");
        HashMap<String, String> map_head = new HashMap<>();
        map_head.put("token", token);

        HashMap<String,String> map = new HashMap<>();
        map.put("id",id);
        // Fetches one teacher's detail for the given id.
        excutPost(code,Contents.PUBLIC_URL + "schoolTeacherApi/auth/findSchoolTeacherInfo.app",map,map_head);
    }

    /**
     * The caller's map is posted unchanged to the change endpoint; this method adds no fields to
     * it.
     */
    public void AddJiaoShi(int code,HashMap<String,String> map){
        String token = (String) SharedUtils.getParam("token", "");
        HashMap<String, String> map_head = new HashMap<>();
        map_head.put("token", token);

        excutPost(code,Contents.PUBLIC_URL + "schoolTeacherApi/auth/changeSchoolTeacher.app",map,map_head);
    }


    @Override
    protected void onResponse(int requestCode, String responseInfo) {
        // Forwards the raw response text with its request code.
        lisener.backData(responseInfo, requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        lisener.backFail(e, requestCode);
    }
}
