/*
 * Builds multipart form POST requests that carry string fields plus one or more files, sends them
 * asynchronously through an OkHttp client, and reports results and progress to two optional
 * listeners. Every upload method follows the same path: form fields first, then file parts typed
 * application/octet-stream, then the body wrapped in QyRequestBody, whose counting sink turns
 * written bytes into a percentage, then headers, then enqueue. Progress is posted to the main
 * thread through the handler. Success and failure callbacks run on OkHttp's callback thread. The
 * listeners and the call field are shared by all uploads on one instance, so the latest upload
 * overwrites call.
 */
package com.quadevan.libary.util.file;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadMultiFile {
    /**
     * Built in the constructor, so each UploadMultiFile instance gets its own client.
     */
    private OkHttpClient okHttpClient;
    private UploadProgressLisener uploadProgressLisener;
    private OnResultLisener onResultLisener;
    /**
     * Bound to the main looper so that progress reaches UploadProgressLisener on the UI thread.
     */
    private Handler handler;
    /**
     * Holds only the call from the most recent upload method; an earlier upload's call is no
     * longer referenced here once a new one starts.
     */
    private Call call;
    public UploadMultiFile(Context context){
        // okHttpClient is always null at this point in a new object, so the client and handler are
        // always built, with each of the three timeouts given in seconds.
        if (okHttpClient == null){
            okHttpClient =new OkHttpClient.Builder().
                    connectTimeout(10000, TimeUnit.SECONDS).
                    writeTimeout(10000, TimeUnit.SECONDS).
                    readTimeout(10000, TimeUnit.SECONDS).
                    build();
            handler = new Handler(context.getMainLooper());
        }
    }

    /**
     * Can be set or replaced at any time, because sendMessageMainThread reads the field only when
     * each posted runnable runs.
     */
    public void setUploadProgressLisener(UploadProgressLisener uploadProgressLisener) {
        this.uploadProgressLisener = uploadProgressLisener;
    }

    /**
     * Read inside the OkHttp callbacks, so a listener set after an upload starts still gets its
     * result; with none set, results are dropped.
     */
    public void setOnResultLisener(OnResultLisener onResultLisener) {
        this.onResultLisener = onResultLisener;
    }

    /**
     * Sends the form fields, then one file under the part name postFileName. file and postFileName
     * must be non-null; params and header may be null.
     */
    public void SingleUploadFile(String URL, HashMap<String, String> params, HashMap<String, String> header, File file, String postFileName){
        MultipartBody.Builder build = new MultipartBody.Builder();
        build.setType(MultipartBody.FORM);
        //转换请求参数
        if (params != null){
            // HashMap iteration order decides the order of the form fields, so it need not match
            // the order in which they were put.
            Set<String> keys = params.keySet();
            for (String key : keys){
                build.addFormDataPart(key,params.get(key));
            }
        }
        //转换文件
        build.addFormDataPart(postFileName,file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        // The multipart body is wrapped so that every byte OkHttp writes passes through
        // QyRequestBody's counting sink; the anonymous override forwards each percentage step to
        // the main thread.
        Request.Builder resbuilder = new Request.Builder()
                .url(URL)
                .post(new QyRequestBody(build.build()) {
                    @Override
                    public void UploadProgress(long progress, long total, boolean done) {
                            sendMessageMainThread(progress,total,done);
                    }
                });
        // addHeader appends rather than replaces, so a name given twice across calls is sent with
        // both values.
        if (header != null){
            Set<String> keys = header.keySet();
            for (String key : keys){
                resbuilder.addHeader(key, header.get(key));
            }
        }
        Request request = resbuilder.build();
        // enqueue runs the request on OkHttp's dispatcher, so this method returns before any byte
        // is sent.
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on OkHttp's callback thread, not the main thread, so the listener must post
                // any UI work itself.
                if (onResultLisener != null){
                    onResultLisener.UoloadFail(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()){
                    // A status other than 2xx (e.g. 401 once the token is gone) fails the upload
                    // like a transport failure, so only a 2xx body reaches UploadSuccess.
                    response.close();
                    // response.code() is still readable after close; for example, a 500 reply
                    // becomes IOException("HTTP 500") passed to UoloadFail.
                    onFailure(call, new IOException("HTTP " + response.code()));
                } else if (onResultLisener != null){
                    // string() reads the whole body into memory and closes the response.
                    onResultLisener.UploadSuccess(response.body().string());
                }
            }
        });
    }

    /**
     * One file part per map entry, with the key as the part name; fileMap and each of its values
     * must be non-null, while params and header may be null.
     */
    public void MultiKeyUploadFile(String URL, HashMap<String, String> params, HashMap<String, String> header, HashMap<String,File> fileMap){
        MultipartBody.Builder build = new MultipartBody.Builder();
        build.setType(MultipartBody.FORM);
        //转换请求参数
        if (params != null){
            Set<String> keys = params.keySet();
            for (String key : keys){
                build.addFormDataPart(key,params.get(key));
            }
        }
        Set<String> fileKeys = fileMap.keySet();
        for (String key : fileKeys){
            // Each file is sent with its own name as the filename and the generic octet-stream
            // type, whatever its real content.
            build.addFormDataPart(key,fileMap.get(key).getName(), RequestBody.create(MediaType.parse("application/octet-stream"), fileMap.get(key)));
        }
        Request.Builder resbuilder = new Request.Builder()
                .url(URL)
                .post(new QyRequestBody(build.build()) {
                    @Override
                    public void UploadProgress(long progress, long total, boolean done) {
                        sendMessageMainThread(progress,total,done);
                    }
                });
        if (header != null){
            Set<String> keys = header.keySet();
            for (String key : keys){
                resbuilder.addHeader(key, header.get(key));
            }
        }
        Request request = resbuilder.build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Logs the failure at verbose level before notifying; among the upload methods
                // here, only this one logs.
                Log.v("map","上传失败="+e);
                if (onResultLisener != null){
                    onResultLisener.UoloadFail(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()){
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                } else if (onResultLisener != null){
                    onResultLisener.UploadSuccess(response.body().string());
                }
            }
        });
    }



    /**
     * Sends every file in the list under the same part name postFileName, so the server receives
     * repeated parts with one name; an empty list sends the fields only, and files must be
     * non-null.
     */
    public void MultiUploadfile(String URL, HashMap<String, String> params, HashMap<String, String> header, List<File> files, String postFileName){
        MultipartBody.Builder build = new MultipartBody.Builder();
        build.setType(MultipartBody.FORM);
        //转换请求参数
        if (params != null){
            Set<String> keys = params.keySet();
            for (String key : keys){
                build.addFormDataPart(key,params.get(key));
            }
        }
        //转换文件
        for (File file: files) {
            build.addFormDataPart(postFileName,file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        Request.Builder resbuilder = new Request.Builder()
                .url(URL)
                .post(new QyRequestBody(build.build()) {
                    @Override
                    public void UploadProgress(long progress, long total, boolean done) {
                        sendMessageMainThread(progress,total,done);
                    }
                });
        if (header != null){
            Set<String> keys = header.keySet();
            for (String key : keys){
                resbuilder.addHeader(key, header.get(key));
            }
        }
        Request request = resbuilder.build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (onResultLisener != null){
                    onResultLisener.UoloadFail(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()){
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                } else if (onResultLisener != null){
                    onResultLisener.UploadSuccess(response.body().string());
                }
            }
        });
    }

    /**
     * Each map key names a part, and each file in its list becomes one part under that key; for
     * example, {img=[a, b], doc=[c]} yields parts img/a, img/b and doc/c, with key order following
     * HashMap iteration.
     */
    public void MultiUploadfile(String URL, HashMap<String, String> params, HashMap<String, String> header, HashMap<String,List<File>> fileMap){
        MultipartBody.Builder build = new MultipartBody.Builder();
        build.setType(MultipartBody.FORM);
        //转换请求参数
        if (params != null){
            Set<String> keys = params.keySet();
            for (String key : keys){
                build.addFormDataPart(key,params.get(key));
            }
        }
        Set<String> keySet = fileMap.keySet();
        for (String key:keySet) {
            // A key whose list is empty adds no parts; a null list throws when iterated.
            List<File> files = fileMap.get(key);
            for (File file: files){
                build.addFormDataPart(key,file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
        }

        Request.Builder resbuilder = new Request.Builder()
                .url(URL)
                .post(new QyRequestBody(build.build()) {
                    @Override
                    public void UploadProgress(long progress, long total, boolean done) {
                        sendMessageMainThread(progress,total,done);
                    }
                });
        if (header != null){
            Set<String> keys = header.keySet();
            for (String key : keys){
                resbuilder.addHeader(key, header.get(key));
            }
        }
        Request request = resbuilder.build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (onResultLisener != null){
                    onResultLisener.UoloadFail(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()){
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                } else if (onResultLisener != null){
                    onResultLisener.UploadSuccess(response.body().string());
                }
            }
        });
    }



    /**
     * Decorates another RequestBody: the type and length come from the wrapped body, and writeTo
     * routes its bytes through a counting sink that reports through the abstract UploadProgress.
     */
    public abstract class QyRequestBody extends RequestBody{
        private RequestBody requestBody;
        /**
         * Holds the buffered counting sink from the most recent writeTo.
         */
        private BufferedSink bufferedSink;
        public QyRequestBody(RequestBody body){
            requestBody =body;
        }
        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            // This length is what the progress sink divides by, so the percentage depends on the
            // wrapped body reporting it.
            return requestBody.contentLength();
        }
        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // A new counting sink is built on each writeTo, so a second write (a retry) goes to the
            // sink it is given and counts from zero.
            bufferedSink =Okio.buffer(getSink(sink));
            requestBody.writeTo(bufferedSink);
            // flush pushes the buffered tail down into the counting sink; without it the last
            // bytes, and the final 100 percent report, could stay in the buffer.
            bufferedSink.flush();
        }

        private Sink getSink(BufferedSink sink){
            return new ForwardingSink(sink){
                private long current;
                private long total;
                private int last=0;
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Bytes are passed down first, so progress is only reported for bytes already
                    // handed to the sink below.
                    super.write(source, byteCount);
                    // total is fetched once, on the first write, from the wrapped body's length.
                    if (total ==0){
                        total = contentLength();
                    }
                    current +=byteCount;
                    // Integer percentage: with a total of 2000 bytes, a first write of 512 gives
                    // 51200/2000 = 25, and a second of 512 gives 102400/2000 = 51.
                    int progress = (int) ((current*100)/total);
                    // A report goes out only when the percentage rises, so many small writes
                    // within one percent send a single callback.
                    if (last<progress){
                        // progress is a percentage while total is in bytes; done is true only when
                        // the byte count equals total exactly.
                        UploadProgress(progress,total,total ==current);
                        last = progress;
                    }
                }
            };

        }
        /**
         * Each upload method implements this to forward to sendMessageMainThread.
         */
        public abstract void UploadProgress(long progress,long total,boolean done);
    }

    /**
     * UoloadFail receives transport errors and non-2xx replies; UploadSuccess receives the body
     * text of a 2xx reply.
     */
    public interface OnResultLisener{
        void UoloadFail(IOException e);
        void UploadSuccess(String result);
    }
    public interface UploadProgressLisener{
        void UploadProgress(long progress,long total,boolean done);
    }
    /**
     * The listener field is read when the runnable runs on the main looper, so a listener that is
     * null at that moment drops the update.
     */
    private void sendMessageMainThread(final long progress, final long total, final boolean done){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (uploadProgressLisener != null){
                    uploadProgressLisener.UploadProgress(progress, total, done);
                }
            }
        });
    }
}
