/*
 * Wraps one process-wide OkHttp client with a disk cache to send GET requests with query strings
 * and form-encoded POST requests. executGet and executPost build the request, enqueue it and route
 * the outcome. A 200 goes to onResponse, and other codes or transport errors go to onFailure, both
 * posted to the main thread. A 401 sends an exit broadcast instead. GET requests accept cached
 * replies up to cacheTime seconds stale; POSTs carry no cache directive.
 */
package com.quadevan.libary.util.network;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManager {
    private Handler mHandler;
    private OkHttpClient mOkHttpClient;
    /**
     * Created lazily by getInstance; the Context from the first call is the one kept for
     * broadcasts and the cache directory, and contexts passed later are ignored.
     */
    private static OkHttpManager okHttpManager;
    /**
     * 60*60*24*5 = 432000 seconds, five days; it is read each time a GET is built, so setCacheTime
     * only affects later GETs.
     */
    private int cacheTime = 60*60*24*5;
    private Context context;
    /**
     * 构造函数
     */
    private OkHttpManager(Context cxt){
        initOkhttp(cxt);
        this.context = cxt;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked creation: the null test outside the lock skips locking once the instance
     * exists, and the test inside stops two threads that both saw null from each creating one.
     */
    public static OkHttpManager getInstance(Context context){
        if (okHttpManager == null) {
            synchronized (OkHttpManager.class) {
                if (okHttpManager == null) {
                    okHttpManager = new OkHttpManager(context);
                }
            }
        }
        return okHttpManager;
    }

    private void initOkhttp(Context cxt){
        // The cache lives directly in the app's files directory, capped at 1024*1024*20 = 20971520
        // bytes.
        Cache cache = new Cache(new File(cxt.getFilesDir().getAbsolutePath()),1024*1024*20);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 30000 milliseconds, 30 seconds, for each timeout.
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
        builder.readTimeout(30000,TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000,TimeUnit.MILLISECONDS);
        // Lets OkHttp retry a request after a connection failure instead of failing at once.
        builder.retryOnConnectionFailure(true);
        builder.cache(cache);
        mOkHttpClient  =builder.build();
    }

    public void setCacheTime(int time){
        this.cacheTime = time;
    }

    private Request DogetArguBuilder(String URL, HashMap<String,String> params, HashMap<String,String> header){
        //请求体
        if (params!=null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            StringBuilder build =new StringBuilder();
            for (String key : keys) {
                build.append(key + "=" + params.get(key) + "&");
            }
            String buildStr = build.toString();
            URL = URL + "?" + buildStr.substring(0, buildStr.lastIndexOf("&"));
        }
        //请求结构
        Request.Builder resbuilder =  new Request.Builder();
        // maxStale lets the cache serve a stored response up to cacheTime seconds past its expiry
        // instead of going to the network.
        CacheControl cacheControl  =new CacheControl.Builder().maxStale(cacheTime, TimeUnit.SECONDS).build();
        resbuilder.cacheControl(cacheControl)
                .url(URL);
        if (header !=null) {
            Set<String> headers = header.keySet();
            for (String head : headers) {
                resbuilder.addHeader(head, header.get(head));
            }
        }
        return resbuilder.build();
    }

    private Request DopostArguBuilder(String URL, HashMap<String,String> params, HashMap<String,String> header){
        //请求体
        FormBody.Builder formBuilder = new FormBody.Builder();
        // With null params the form body is empty, but the request is still a POST.
        if (params != null) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                formBuilder.add(key, params.get(key));
            }
        }
        //请求结构
        Request.Builder resbuilder =  new Request.Builder();
        resbuilder.url(URL);
        resbuilder.post(formBuilder.build());
        if (header !=null) {
            Set<String> headers = header.keySet();
            for (String head : headers) {
                resbuilder.addHeader(head, header.get(head));
            }
        }
        return resbuilder.build();
    }

    private Call  DoGetRequst(String URL, HashMap<String, String> params, HashMap<String,String> header, final RequestCallBackLisner callBackLisner){
        Request request = DogetArguBuilder(URL,params,header);
        final Call call= mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Faild(e,callBackLisner);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 401 only broadcasts the exit action with extra code 401; the listener gets
                // neither callback, so a waiting caller is never notified.
                if (response.code() == 401){
                    Intent intent = new Intent();
                    intent.setAction("com.quadevan.teacher.broadcast.exit");
                    Bundle bundle = new Bundle();
                    bundle.putInt("code",401);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }else if (response.code() == 200){
                    Succeed(response.body().string(),callBackLisner);
                }else {
                    Faild(new IOException(),callBackLisner);
                }
                // Closing hands the connection back to the pool when the body was not read.
                response.close();
            }
        });
        return call;
    }

    private Call  DopostRequst(String URL, HashMap<String, String> params, HashMap<String,String> header, final RequestCallBackLisner callBackLisner){
        Request request = DopostArguBuilder(URL,params,header);
        final Call call= mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Faild(e,callBackLisner);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Same status routing as the GET path: broadcast on 401, success only on 200.
                if (response.code() == 401){
                    Intent intent = new Intent();
                    intent.setAction("com.quadevan.teacher.broadcast.exit");
                    Bundle bundle = new Bundle();
                    bundle.putInt("code",401);
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                }else if (response.code() == 200){
                    Succeed(response.body().string(),callBackLisner);
                }else {
                    Faild(new IOException(),callBackLisner);
                }
                response.close();
            }
        });
        return call;
    }

    /**
     * Posts to the main looper so onResponse runs on the UI thread; callBackLisner is called
     * without a null check.
     */
    private void Succeed(final String result, final RequestCallBackLisner callBackLisner){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBackLisner.onResponse(result);
            }
        });
    }

    /**
     * The main-thread counterpart for failures, used for both transport errors and replies that
     * are neither 200 nor 401.
     */
    private void Faild( final IOException e, final RequestCallBackLisner callBackLisner){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callBackLisner.onFailure(e);
            }
        });
    }
    /**
     * The Call returned by DoGetRequst is discarded, so callers of this method cannot cancel the
     * request.
     */
    public void executGet(String URL, HashMap<String, String> params, HashMap<String,String> header, RequestCallBackLisner callBackLisner) {
        DoGetRequst(URL,params,header,callBackLisner);
    }

    public void executPost(String URL, HashMap<String, String> params, HashMap<String,String> header, RequestCallBackLisner callBackLisner) {
        DopostRequst(URL,params,header,callBackLisner);
    }

    public interface RequestCallBackLisner{
        void onFailure(IOException e);
        void onResponse(String Message);
    }

}
