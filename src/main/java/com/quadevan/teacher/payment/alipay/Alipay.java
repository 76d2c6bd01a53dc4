/*
 * Runs an Alipay payment for a server-signed order and reports the outcome through
 * AlipayResultCallBack. getInstance stores the calling Activity in a shared singleton. doPay takes
 * a snapshot of that Activity, calls the blocking PayTask on a new thread, and posts the status to
 * the main looper. There, the status picks one of the four callback methods.
 */
package com.quadevan.teacher.payment.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: PayTask 在子线程里调, 结果回到主线程
 */
public class Alipay {
    private static Alipay instance;
    private Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static Alipay getInstance(Context context) {
        if (instance == null) {
            instance = new Alipay();
        }
        // The context must be an Activity, since the cast fails otherwise; each call replaces the
        // stored Activity.
        instance.activity = (Activity) context;
        return instance;
    }

    /**
     * @param payParams 服务端签好名的订单信息
     */
    public void doPay(final String payParams, final AlipayResultCallBack callBack) {
        // Captured now, so a later getInstance from another screen does not change the Activity
        // this payment uses.
        final Activity payActivity = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(payActivity).payV2(payParams, true);
                final String status = result.get("resultStatus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 8000 and 6004 both map to onDealing. Any other code reaches onError as
                        // an int; for example, "4000" becomes 4000.
                        switch (status) {
                            case "9000": //支付成功
                                callBack.onSuccess();
                                break;
                            case "8000": //处理中
                            case "6004":
                                callBack.onDealing();
                                break;
                            case "6001": //用户取消
                                callBack.onCancel();
                                break;
                            default:
                                callBack.onError(Integer.parseInt(status));
                                break;
                        }
                    }
                });
            }
        }).start();
    }

    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int error_code);

        void onCancel();
    }
}
