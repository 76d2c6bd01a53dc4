// Stand-in for AppUpdate's HttpManager: the app's network access for the update check (contracts.md).
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {
    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    void download(String url, String path, String fileName, FileCallback callback);

    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    interface FileCallback {
        void onBefore();

        void onProgress(float progress, long total);

        void onResponse(File file);

        void onError(String error);
    }
}
