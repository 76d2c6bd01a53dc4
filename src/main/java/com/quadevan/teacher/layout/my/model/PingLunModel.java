/*
 * Lists, reads, deletes and replies to comments. The list pages 10 rows at a time, and each call
 * sends the cached token header. getPinglunInfo uses excutGet while the other calls post. Results
 * go to the inherited listener under the caller's request code.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class PingLunModel extends BaseModel {

    public PingLunModel(Context context) {
        super(context);
    }

    public void RequestNetWork(int code,int pagerIndex){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String, String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(pagerIndex));
        map.put("pageSize", "10");
        // pagerIndex becomes the text "pageIndex", and the size is fixed at "10".
        excutPost(code,Contents.PUBLIC_URL + "commentApi/auth/findCommentList.app",map,map_head);
    }

    //删除评论
    public void DeletePinglun(int code, String id){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        map.put("id",id);

        // The delete uses the "comment/auth" path, not "commentApi/auth", and sends the comment as
        // "id".
        excutPost(code,Contents.PUBLIC_URL + "comment/auth/deleteEntityWeb.app",map,map_head);
    }

    //回复消息
    public void HuiFu(int code, HashMap<String,String> map){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        // The caller's map is the whole reply body.
        excutPost(code,Contents.PUBLIC_URL + "commentApi/auth/replyComment.app",map,map_head);
    }

    public void getPinglunInfo(int code,String id){
        String token = (String) SharedUtils.getParam("token","");
        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);
        HashMap<String,String> map = new HashMap<>();
        map.put("id",id);
        // This is the only call here that goes through excutGet, with the id placed in the same
        // map shape the posts use.
        excutGet(code,Contents.PUBLIC_URL + "comment/auth/findEntityByIdWeb.app",map,map_head);
    }

    @Override
    protected void onResponse(int requestCode, String responseInfo) {
        lisener.backData(responseInfo, requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        // I/O failures are forwarded with the caller's request code.
        lisener.backFail(e, requestCode);
    }
}
