/*
 * Sends the code, login and register requests as POSTs to URLs from Contents and hands each reply
 * back to a listener. Each request method builds a fresh parameter map and passes the caller's
 * what value through. onResponse and onFailure return that value as requestCode, so one listener
 * can tell the replies apart.
 */
package com.quadevan.teacher.layout.login.model;

import android.content.Context;

import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.teacher.info.Contents;

import java.io.IOException;
import java.util.HashMap;

public class LoginModel extends BaseModel {

    public LoginModel(Context context) {
        super(context);
    }

    //获取验证码
    public void getMsgCode(int what, String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        excutPost(what, Contents.USER_MSGCODE, params, null);
    }

    //登录
    public void login(int what, String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        excutPost(what, Contents.USER_LOGIN, params, null);
    }

    //注册
    public void register(int what, String phone, String code, String userType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("userType", userType);
        excutPost(what, Contents.USER_REGISTER, params, null);
    }

    @Override
    protected void onResponse(int what, String result) {
        // Uses lisener without a check, so a listener must be registered before any reply arrives,
        // as UserActivity does in addListener.
        lisener.backData(result, what);
    }

    @Override
    protected void onFailure(int what, IOException e) {
        lisener.backFail(e, what);
    }
}
