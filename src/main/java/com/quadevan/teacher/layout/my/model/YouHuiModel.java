/*
 * Manages the teacher's discount packages: a paged list, deletion by id, and creating or changing
 * a package from a map the caller builds. Each call posts to its endpoint through the inherited
 * excutPost with the stored token as a header. onResponse or onFailure then returns the raw result
 * or the IO error to the base model's listener under the caller's request code.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class YouHuiModel extends BaseModel {

    private boolean isRefresh;

    public YouHuiModel(Context context) {
        super(context);
    }

    public void setRequestNetWork(int requestCode,int pageIndex){
        String url = Contents.PUBLIC_URL + "discountPackageApi/auth/findTeacherDiscountList.app";
        String token = (String) SharedUtils.getParam("token", "");

        HashMap<String, String> head = new HashMap<>();
        head.put("token",token);

        HashMap<String, String> map = new HashMap<>();
        // The page number is sent as text, so pageIndex 3 becomes "3". The page size is fixed at
        // ten, and the caller chooses which page to ask for next.
        map.put("pageIndex",String.valueOf(pageIndex));
        map.put("pageSize","10");

        excutPost(requestCode, url, map, head);
    }

    public void DeleteYouHui(int requestCode,String id){
        String url = Contents.PUBLIC_URL + "discountPackageApi/auth/deleteTeacherDiscount.app";
        String token = (String) SharedUtils.getParam("token", "");

        HashMap<String, String> head = new HashMap<>();
        head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        // The id is the only parameter sent for a deletion.
        map.put("id",id);

        excutPost(requestCode,url,map,head);
    }

    public void AddYouHui(int requestCode,HashMap<String, String> map){
        String token = (String) SharedUtils.getParam("token", "");
        HashMap<String, String> head = new HashMap<>();
        head.put("token",token);
        // The caller's map is posted unchanged.
        excutPost(requestCode,Contents.PUBLIC_URL + "discountPackageApi/auth/changeTeacherDiscount.app",map,head);
    }


    @Override
    protected void onResponse(int requestCode, String result) {
        lisener.backData(result, requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        lisener.backFail(e, requestCode);
    }
}
