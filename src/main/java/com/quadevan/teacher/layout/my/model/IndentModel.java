/*
 * Wraps the order and teaching-plan endpoints: paging order lists, starting a course, saving,
 * listing, deleting, re-stating and changing plan entries. Each method builds a new header map
 * holding the cached token and posts form fields. Results come back as raw strings to the
 * inherited listener, keyed by the request code the caller passed in. No state is kept between
 * calls, so the methods can run in any order.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;
import android.text.TextUtils;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class IndentModel extends BaseModel {

    public IndentModel(Context context) {
        super(context);
    }

    /**
     * Pages hold 10 rows, and pagerIndex is sent as text, so 3 becomes "3". The type argument goes
     * to the server as the "state" filter.
     */
    public void RequestNetWork(int code, String type, int pagerIndex){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(pagerIndex));
        map.put("pageSize", "10");
        map.put("state",type);
        excutPost(code,Contents.PUBLIC_URL + "courseIndentApi/auth/findEducationSourseIndentList.app",map,map_head);
    }

    //开课
    public void RequestKaiKe(int code, String id){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        map.put("indentId",id);
        excutPost(code,Contents.PUBLIC_URL + "courseIndentApi/auth/updateStartCourseIndent.app",map,map_head);
    }

    //添加订单信息
    public void RequestAddInfo(int code,String viewNo,HashMap<String,String> map){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        excutPost(code,viewNo,map,map_head);
    }

    //保存教学计划
    public void savePlan(int code,String id,String jsonStr){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        map.put("indentId",id);
        map.put("plan",jsonStr);
        excutPost(code, Contents.PUBLIC_URL + "courseIndentApi/auth/saveIndentPlan.app",map,map_head);
    }

    /**
     * 获取教学计划
     * @param code
     * @param indentId
     */
    public void getJiaoXueJiHua(int code,String indentId){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        // A null or empty id leaves "indentId" out of the body instead of sending an empty value.
        if (!TextUtils.isEmpty(indentId)){
            map.put("indentId",indentId);
        }
        // Asks for page 1 with up to 1000 rows, so one call returns the plan list without paging.
        map.put("pageIndex","1");
        map.put("pageSize","1000");
        excutPost(code, Contents.PUBLIC_URL + "indentLearnPlanApi/auth/findIndentLearnPlanList.app",map,map_head);
    }

    /**
     * 删除某一目录
     * @param id
     */
    public void deleteMulu(int code,String id){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        map.put("id",id);

        excutPost(code, Contents.PUBLIC_URL + "indentLearnPlanApi/auth/deleteIndentLearnPlan.app",map,map_head);
    }

    /**
     * Sends the entry's "id" together with the new "state" value, both as given by the caller.
     */
    public void modifyJiHuaStatus(int code,String id,String status){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        map.put("id",id);
        map.put("state",status);

        excutPost(code, Contents.PUBLIC_URL + "indentLearnPlanApi/auth/changeIndentLearnPlanState.app",map,map_head);
    }

    /**
     * The caller's map is the whole body; this method adds nothing but the token header.
     */
    public void addmulu(int code,HashMap<String,String> map){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        excutPost(code, Contents.PUBLIC_URL + "indentLearnPlanApi/auth/changeIndentPlanList.app",map,map_head);
    }

    @Override
    protected void onResponse(int requestCode, String responseInfo) {
        // Hands the raw response to the listener with the caller's request code.
        lisener.backData(responseInfo, requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        lisener.backFail(e, requestCode);
    }
}
