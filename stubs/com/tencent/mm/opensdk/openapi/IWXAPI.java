// Stand-in for the WeChat open SDK (its served AAR fails the JVM's bytecode check under Robolectric).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(PayReq req);
}
