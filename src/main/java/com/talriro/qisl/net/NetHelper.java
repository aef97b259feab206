/*
 * Sends asynchronous GET and POST requests through OkHttpClientManager to a base address plus an
 * interface name. It can show a loading dialog, which the request's callback closes before passing
 * the raw text or exception to the caller's Listener. The base address is fixed when the class
 * loads, but a system property can override it on each request. Static helpers check connectivity
 * and URL-encode or decode strings.
 */
package com.talriro.qisl.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.talriro.qisl.utils.LogUtil;
import com.talriro.qisl.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求
 */
public class NetHelper {

    public static final boolean isDebug = false;
    private static final String NormalBaseUrl="https://service-api.example";
    private static final String TestBaseUrl="http://service-api-qa.example";
    /**
     * Fixed when the class loads, from the compile-time isDebug flag. The system property
     * wyb.content.url, read on each request, replaces it when set.
     */
    private static String baseurl = isDebug? TestBaseUrl: NormalBaseUrl;
    private static String TAG = "NetHelper";
    private Context context;
    /**
     * One dialog shared by every request made through this helper, created on first use.
     */
    private LoadingDialog dialog;

    /**检查网络是否连接*/
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the method returns false instead of querying availability.
        if(connManager.getActiveNetworkInfo() != null) {
            return connManager.getActiveNetworkInfo().isAvailable();
        }

        return false;
    }

    public NetHelper(Context context) {
        this.context = context;
        // Passes the context to OkHttpClientManager's static setter before any request can be made
        // through this helper.
        OkHttpClientManager.setContext(context);
    }


    /**
     * 监听网络请求结果
     * @param <T>
     */
    public interface Listener<T> {
        public void onFailure(Exception e);

        public void onResponse(T response);
    }

    /** get请求数据
     * @param faceName get的接口名字
     * @param params get参数
     * @param isShowLoadingDialog 是否显示加载界面
     * @param listener 回调*/
    public void get(String faceName, Map<String, String> params, boolean isShowLoadingDialog, String tips, final Listener<String> listener) {
        // The dialog goes up before the URL is built and the request queued, so it covers the
        // whole round trip.
        if(isShowLoadingDialog) showDialog(tips);
        // The wyb.content.url property, if set, replaces baseurl for this call only; faceName is
        // joined with no separator, so it must supply any slash that is needed.
        String url=System.getProperty("wyb.content.url", baseurl)+faceName;
        // Null or empty params leave the URL as is; otherwise the first entry opens the query with
        // ? and the rest use &, in map iteration order, e.g. {page=1, size=20} appends
        // ?page=1&size=20.
        if(params!=null&&params.size()>0){
            int i=0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if(i==0)
                    url+=( "?"+ entry.getKey() +"="+ entry.getValue());
                else
                    url+=( "&"+entry.getKey()+"="+entry.getValue() );
                i++;
            }
        }
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // The dialog is closed before the listener runs, on failure and on success alike.
                dismissDialog();
                listener.onFailure(e);
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                listener.onResponse(response);
            }
        });
    }

    /**
     *
     * @param faceName get的接口名字
     * @param params get参数
     * @param isShowLoadingDialog 是否显示加载界面
     * @param listener 回调
     */
    public void get(String faceName, Map<String, String> params, Boolean isShowLoadingDialog, final Listener<String> listener) {
         get(faceName, params, isShowLoadingDialog, "", listener);
    }
    /**
     *
     * @param faceName get的接口名字
     * @param isShowLoadingDialog 是否显示加载界面
     * @param listener 回调
     */
    public void get(String faceName,  Boolean isShowLoadingDialog, final Listener<String> listener) {
        get(faceName,null,isShowLoadingDialog,"",listener);
    }

    public void get(String faceName, Boolean isShowLoadingDialog, String tips, final Listener<String> listener) {
        get(faceName,null,isShowLoadingDialog,tips,listener);
    }

    /** post数据 */
    public void post(String faceName,String Params, boolean isShowLoadingDialog, String tips, final  Listener<String> listener){
        // Unlike get, the body string goes to postAsyn untouched and nothing is added to the URL.
        if(isShowLoadingDialog) showDialog(tips);
        OkHttpClientManager.postAsyn(System.getProperty("wyb.content.url", baseurl)+faceName, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissDialog();
                listener.onFailure(e);
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                listener.onResponse(response);
            }
        },Params );
    }

    /** post数据 */
    public void post(String faceName,String Params,  boolean isShowLoadingDialog,final  Listener<String> listener){
        post(faceName, Params, isShowLoadingDialog, "", listener);
    }

    /** post数据 */
    public void post(String faceName, Map<String,String> Params, boolean isShowLoadingDialog,final  Listener<String> listener){
        post(faceName,Params,isShowLoadingDialog,"",listener);
    }

    /**
     * Same flow as the string-body post, but the map is handed to postAsyn as the request
     * parameters.
     */
    public void post(String faceName, Map<String,String> Params, boolean isShowLoadingDialog, String tips, final  Listener<String> listener){
        if(isShowLoadingDialog) showDialog(tips);
        OkHttpClientManager.postAsyn(System.getProperty("wyb.content.url", baseurl)+faceName, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dismissDialog();
                listener.onFailure(e);
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();
                listener.onResponse(response);
            }
        },Params );
    }

    /** 字符串转码utf8*/
    public static String toURLEncoded(String value) {
        // Null input, empty input and any encoding exception all return an empty string, so a
        // failure and empty input look alike; e.g. "a b&c" encodes to "a+b%26c".
        if (value == null || value.equals("")) {
            LogUtil.d(TAG,"toURLEncoded error:"+value);
            return "";
        }
        try
        {
            String str = new String(value.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        }
        catch (Exception e)
        {
            LogUtil.e(TAG,"toURLEncoded error:"+value,e);
            return "";
        }
    }
    /** 字符串解码utf8*/
    public static String toURLDecoded(String value) {
        // Same empty-string rule as toURLEncoded; e.g. "a+b%26c" decodes to "a b&c", while a lone
        // % makes decode throw and yields an empty string.
        if (value == null || value.equals("")) {
            LogUtil.d(TAG,"toURLDecoded error:"+value);
            return "";
        }
        try
        {
            String str = new String(value.getBytes(), "UTF-8");
            str = URLDecoder.decode(str, "UTF-8");
            return str;
        }
        catch (Exception e)
        {
            LogUtil.e(TAG,"toURLDecoded error:"+value,e);
            return "";
        }
    }



    private void showDialog(String dialogtips) {
        // A null or empty tips falls back to a default loading text.
        if(TextUtils.isEmpty(dialogtips))dialogtips="加载中...";
        // The text is fixed when the dialog is first built; later calls with different tips reuse
        // it unchanged.
        if(dialog == null) {
            dialog = new LoadingDialog(context, dialogtips);
        }
        // Overlapping requests share the dialog, so it is shown only if not already visible.
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Whichever request finishes first hides the shared dialog, even if other requests from this
     * helper are still pending; a null dialog means none was ever shown.
     */
    private void dismissDialog() {
        if(dialog != null) {
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


}
