/*
 * Fetches the wallet's payment-log list, filtered by type and paged 10 rows at a time. The cached
 * token goes in a header, and responses and I/O failures reach the inherited listener with the
 * caller's request code.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class QianBaoModel extends BaseModel {

    public QianBaoModel(Context context) {
        super(context);
    }

    public void RequestNetwork(int code,String type,int pagerIndex){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String, String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String, String> map = new HashMap<>();
        map.put("type",type);
        map.put("pageIndex", String.valueOf(pagerIndex));
        map.put("pageSize", "10");
        // The body holds type, pageIndex (pagerIndex as text, so 1 becomes "1") and pageSize "10".
        excutPost(code, Contents.PUBLIC_URL + "requirePayLogApi/auth/findPayLogList.app",map,map_head);
    }


    @Override
    protected void onResponse(int requestCode, String responseInfo) {
            // Passes the raw response text to the listener with its request code.
            lisener.backData(responseInfo,requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        lisener.backFail(e,requestCode);
    }
}
