// Stand-in for AppUpdate's UpdateAppBean: the parsed update reply.
package com.vector.update_app;

public class UpdateAppBean {
    String update;
    String newVersion;
    String apkFileUrl;
    String updateLog;
}
