/*
 * Sends a WeChat pay request built from server JSON and reports only failures through
 * WXPayResultCallBack. One IWXAPI, created with the appId of the first getInstance call, is reused
 * by every doPay.
 */
package com.quadevan.teacher.payment.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 */
public class WXPay {
    public static final int NO_OR_LOW_WX = 1; //没装微信
    public static final int ERROR_PAY_PARAM = 2; //支付参数错误
    public static final int ERROR_PAY = 3; //支付失败

    private static WXPay instance;
    private final IWXAPI api;

    private WXPay(Context context, String appId) {
        // Uses the application context, so the shared api does not keep an Activity alive.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), null);
        api.registerApp(appId);
    }

    public static WXPay getInstance(Context context, String appId) {
        // Created only once; later calls with a different appId still get the instance registered
        // with the first appId.
        if (instance == null) {
            instance = new WXPay(context, appId);
        }
        return instance;
    }

    /**
     * @param payParams 服务端给的支付参数 (JSON)
     */
    public void doPay(String payParams, WXPayResultCallBack callBack) {
        // Checks run in order: no WeChat app gives NO_OR_LOW_WX, a missing or malformed JSON key
        // gives ERROR_PAY_PARAM, and a refused sendReq gives ERROR_PAY.
        if (!api.isWXAppInstalled()) {
            callBack.onError(NO_OR_LOW_WX);
            return;
        }
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(payParams);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("partnerid");
            req.prepayId = json.getString("prepayid");
            req.packageValue = json.getString("package");
            req.nonceStr = json.getString("noncestr");
            req.timeStamp = json.getString("timestamp");
            req.sign = json.getString("sign");
        } catch (JSONException e) {
            callBack.onError(ERROR_PAY_PARAM);
            return;
        }
        // A true result only means the request was handed to WeChat; this class never calls
        // onSuccess or onCancel.
        if (!api.sendReq(req)) {
            callBack.onError(ERROR_PAY);
        }
    }

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }
}
