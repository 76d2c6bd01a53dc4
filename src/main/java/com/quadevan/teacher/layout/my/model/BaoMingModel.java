/*
 * Sends the sign-up (报名) requests: the paged list, details, cancelling, the fee, submitting, the
 * linked need's details, and closing a sign-up. Each method reads the stored token into a "token"
 * header and posts form parameters to Contents.PUBLIC_URL plus an endpoint path, passing along the
 * caller's request code. onResponse and onFailure hand the raw reply or the IOException, with that
 * same code, to the listener the caller registered, so one listener can tell the replies apart.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class BaoMingModel extends BaseModel {
    public BaoMingModel(Context context) {
        super(context);
    }

    //报名列表
    public void RequestNetWork(int requestCode,int currentPage){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        HashMap<String,String> params=new HashMap<>();
        params.put("pageIndex",String.valueOf(currentPage));
        // Page size is fixed at 10, so callers pass only the page index.
        params.put("pageSize","10");
        excutPost(requestCode, Contents.PUBLIC_URL + "applyApi/auth/findEducationApplyList.app",params,header);
    }

    //报名详情
    public void RequestInfo(int requestCode,String id){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        HashMap<String,String> params=new HashMap<>();
        // Details and closing identify the sign-up by the "applyId" key, while cancelling sends
        // the same kind of value under "id".
        params.put("applyId",id);
        excutPost(requestCode, Contents.PUBLIC_URL + "applyApi/auth/findEducationApplyDetail.app",params,header);
    }


    //取消报名
    public void quxiao(int requestCode,String id){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        HashMap<String,String> params=new HashMap<>();
        params.put("id",id);
        excutPost(requestCode, Contents.PUBLIC_URL + "applyApi/auth/cancelApply.app",params,header);
    }

    //获取报名费用
    public void getBaoMinFei(int requestCode){
        HashMap<String,String> header=new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token",""));
        // No form parameters are sent, so the request carries only the token header.
        excutPost(requestCode, Contents.PUBLIC_URL + "applyApi/auth/findApplyPrice.app",null,header);
    }

    //提交报名
    public void BaoMing(int requestCode,String payWay,String needId){
        HashMap<String,String> header=new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token",""));
        HashMap<String,String> params=new HashMap<>();
        params.put("payWay",payWay);
        // Submits the payment method and the need being applied to, both passed through as given.
        params.put("needId",needId);
        excutPost(requestCode, Contents.PUBLIC_URL + "applyApi/auth/saveApply.app",params,header);
    }

    //查看需求详情
    public void needInfo(int requestCode,String needId){
        String token= (String) SharedUtils.getParam("token","");
        HashMap<String,String> header=new HashMap<>();
        header.put("token",token);
        HashMap<String,String> params=new HashMap<>();
        params.put("needId",needId);
        excutPost(requestCode, Contents.PUBLIC_URL + "needApi/auth/findUserNeedListDetail.app",params,header);
    }

    //关闭报名
    public void getCloseOrder(int requestCode,String applyId){
        HashMap<String,String> header=new HashMap<>();
        header.put("token", (String) SharedUtils.getParam("token",""));
        HashMap<String,String> params=new HashMap<>();
        params.put("applyId",applyId);
        excutPost(requestCode, Contents.PUBLIC_URL + "applyApi/updateCloseApply.app",params,header);
    }

    @Override
    protected void onResponse(int requestCode, String backStr) {
        // The reply string is not parsed here. The listener decides how to read it based on
        // requestCode.
        lisener.backData(backStr,requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        lisener.backFail(e,requestCode);
    }
}
