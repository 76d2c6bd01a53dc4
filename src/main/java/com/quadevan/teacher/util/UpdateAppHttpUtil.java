/*
 * Supplies the update library's HttpManager with GET, form POST and file download over one shared
 * OkHttpClient. asyncGet and asyncPost only build the Request and then share request(). request()
 * reads the body on OkHttp's thread and posts the result to the main looper. download streams the
 * body to path/fileName and posts progress, completion and errors the same way, through error().
 */
package com.quadevan.teacher.util;

import android.os.Handler;
import android.os.Looper;

import com.vector.update_app.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新的网络请求 (OkHttp), 回调都在主线程
 */
public class UpdateAppHttpUtil implements HttpManager {
    /**
     * Static, so every instance shares one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp runs its callbacks on its own worker threads, so every result is posted through this
     * main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void asyncGet(String url, Map<String, String> params, Callback callBack) {
        // url must be an absolute http or https URL, as HttpUrl.parse returns null otherwise. Each
        // param is added encoded; for example, {version: 2} gives ?version=2.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        request(new Request.Builder().url(builder.build()).build(), callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, String> params, Callback callBack) {
        // Params go out as a form-urlencoded body.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        request(new Request.Builder().url(url).post(builder.build()).build(), callBack);
    }

    private void request(Request request, final Callback callBack) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null message into the text null, so onError
                        // always receives a string.
                        callBack.onError(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Read on the OkHttp thread because string() blocks on the network; it also
                // consumes and closes the body.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-2xx status discards the body and reports, for example, HTTP 404.
                        if (response.isSuccessful()) {
                            callBack.onResponse(body);
                        } else {
                            callBack.onError("HTTP " + response.code());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void download(String url, String path, String fileName, final FileCallback callback) {
        final File file = new File(path, fileName);
        // Runs on the caller's thread before the request is queued, unlike the other callbacks,
        // which are posted.
        callback.onBefore();
        client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on success and on every error path.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and progress then stays
                    // 0.
                    final long total = body.contentLength();
                    InputStream in = body.byteStream();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long sum = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            sum += len;
                            // Fraction read so far; for example, 8192 of 16384 bytes gives 0.5.
                            final float progress = total > 0 ? sum / (float) total : 0;
                            // One post per chunk; progress and total are final copies, so each
                            // posted task sees this chunk's values.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(progress, total);
                                }
                            });
                        }
                    }
                    // Posted only after the inner block has closed the output stream, so
                    // onResponse sees the complete file.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(file);
                        }
                    });
                } catch (IOException e) {
                    // Covers the non-success status thrown above as well as read and write
                    // failures.
                    error(callback, e);
                }
            }
        });
    }

    private void error(final FileCallback callback, final IOException e) {
        // Posts to the main thread, like every other result callback here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(String.valueOf(e.getMessage()));
            }
        });
    }
}
