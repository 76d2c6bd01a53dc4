/*
 * Fetches a paged classroom-log list for one order, filtered by type, 10 rows per page. The token
 * goes in a header, and the reply returns as raw text to the inherited listener under the caller's
 * request code.
 */
package com.quadevan.teacher.layout.my.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class KeTangBIaoXianModel extends BaseModel {

    public KeTangBIaoXianModel(Context context) {
        super(context);
    }

    public void RequestNetWork(int code, String id, String type,int pagerIndex){
        String token = (String) SharedUtils.getParam("token","");

        HashMap<String,String> map_head = new HashMap<>();
        map_head.put("token",token);

        HashMap<String,String> map = new HashMap<>();
        map.put("indentId",id);
        map.put("type",type);
        map.put("pageIndex", String.valueOf(pagerIndex));
        map.put("pageSize", "10");
        // The body carries four fields: indentId, type, pageIndex (for example 2 becomes "2") and
        // the fixed pageSize "10".
        excutPost(code,Contents.PUBLIC_URL + "indentLearnLogApi/auth/findIndentLearnLogList.app",map,map_head);
    }

    @Override
    protected void onResponse(int requestCode, String responseInfo) {
        // Forwards the response text without parsing it.
        lisener.backData(responseInfo, requestCode);
    }

    @Override
    protected void onFailure(int requestCode, IOException e) {
        lisener.backFail(e, requestCode);
    }
}
