/*
 * Sends asynchronous HTTP requests through one lazily created OkHttpClient. The three public entry
 * points build a Request.Builder for a GET, a JSON POST or a form POST, and each hands it to
 * deliver, which adds the token header, enqueues the call and relays the outcome. Both outcome
 * paths post through mDelivery, a Handler on the main looper, so the caller's StringCallback runs
 * on the UI thread. setContext must be called before requests for the token to be read; until then
 * appContext is null and the header is sent empty.
 */
package com.talriro.qisl.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.talriro.qisl.utils.SharedPreferenceUtils;

import java.io.IOException;
import java.util.Map;

/**
 * One shared OkHttp client for NetHelper. Calls run on OkHttp's threads; both callbacks are
 * delivered on the main thread. Each request carries the stored access token in the
 * "accessToken" header ("" when nobody is logged in).
 */
public class OkHttpClientManager {
    private static final String HEADER_ACCESS_TOKEN = "accessToken";
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on the first getInstance call; the synchronized accessor stops two threads from each
     * building their own client.
     */
    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;
    /** Application context, to read the stored token; set by NetHelper. */
    private static Context appContext;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // Bound to the main looper whatever thread first creates the manager, so every posted
        // runnable runs on the UI thread.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    private static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    static void setContext(Context context) {
        // Keeps the application context, not the one passed in, so an Activity handed in is not
        // held by this static field.
        appContext = context.getApplicationContext();
    }

    /** 异步get请求 */
    public static void getAsyn(String url, StringCallback callback) {
        getInstance().deliver(new Request.Builder().url(url), callback);
    }

    /** 异步post请求, body是字符串(json) */
    public static void postAsyn(String url, StringCallback callback, String bodyStr) {
        getInstance().deliver(new Request.Builder().url(url)
                .post(RequestBody.create(MEDIA_TYPE_JSON, bodyStr)), callback);
    }

    /** 异步post请求, 表单参数 */
    public static void postAsyn(String url, StringCallback callback, Map<String, String> params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // A null map gives an empty form body, which is still sent as a POST.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        getInstance().deliver(new Request.Builder().url(url).post(builder.build()), callback);
    }

    private void deliver(Request.Builder builder, final StringCallback callback) {
        // The token is read at send time, so a login between two requests is picked up by the
        // second.
        String token = appContext == null ? "" : SharedPreferenceUtils.getAccessToken(appContext);
        final Request request = builder.header(HEADER_ACCESS_TOKEN, token).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                sendFailure(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // The body is read in full on OkHttp's worker thread before the switch to the
                    // main thread; any status, 2xx or not, reaches onResponse with its body text.
                    final String body = response.body().string();
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    // A failure while reading the body goes to onFailure, the same as a network
                    // failure.
                    sendFailure(request, e, callback);
                }
            }
        });
    }

    private void sendFailure(final Request request, final IOException e, final StringCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, e);
            }
        });
    }

    /** 请求结果回调, 在主线程 */
    public static abstract class StringCallback {
        public abstract void onFailure(Request request, IOException e);

        public abstract void onResponse(String response);
    }
}
