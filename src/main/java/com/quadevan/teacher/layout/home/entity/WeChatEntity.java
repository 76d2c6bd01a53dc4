/*
 * Wraps a payParams object with seven fields. Only appid has a getter, but Gson reads fields
 * directly, so all seven still appear when the object is turned into JSON.
 */
package com.quadevan.teacher.layout.home.entity;

import com.google.gson.annotations.SerializedName;
import com.quadevan.teacher.entity.BaseEntity;

public class WeChatEntity extends BaseEntity<WeChatEntity.DataBean> {

    public static class DataBean {
        private PayParamsBean payParams;

        public PayParamsBean getPayParams() {
            return payParams;
        }

        /** 微信支付参数，整体转成 JSON 交给 WXPay.doPay */
        public static class PayParamsBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * package is a Java keyword, so the field is named packageValue, and this annotation
             * maps it to the JSON key "package" in both directions.
             */
            @SerializedName("package")
            private String packageValue;
            private String noncestr;
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }
        }
    }
}
