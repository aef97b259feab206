/*
 * Hosts a web page in a WebView and bridges it to native features: login and token refresh,
 * external pay links, phone dialing, photo upload, image saving and social sharing. onCreate reads
 * the "url" extra and initView configures the WebView, whose client routes every link through
 * shouldOverrideUrlLoading and keeps mUrl, lastUrl, payUseLastUrl and referer in step. File
 * uploads go from MyWebChromeClient to a choose-photo dialog, then to the gallery or the camera
 * (after a permission request), and back through onActivityResult into the pending WebView
 * callback. After a pay link, onResume reloads the saved page, and a LoginMessageEvent from
 * EventBus reloads the current page.
 */
package com.talriro.wyb_android.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.talriro.qisl.utils.LogUtil;
import com.talriro.qisl.utils.MyBitmapUtil;
import com.talriro.qisl.utils.SDCardUtil;
import com.talriro.qisl.utils.ToastUtil;
import com.talriro.qisl.view.SelsectphotoDialog;
import com.talriro.qisl.view.TwoChoiceDialog;
import com.talriro.wyb_android.BaseActivity.BaseActivity;
import com.talriro.wyb_android.Bean.EventBusMessage.LoginMessageEvent;
import com.talriro.wyb_android.R;
import com.talriro.wyb_android.Utils.H5UrlUtil;
import com.talriro.wyb_android.Utils.LoginUtil;
import com.jph.takephoto.model.InvokeParam;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class H5Activity extends BaseActivity implements View.OnClickListener {
    private String TAG=H5Activity.class.getSimpleName();
    private WebView webView;
    private TextView tv_content;
    private String cachePath;
    private View nodataView;
    private TextView tv_tip1_nodata;
    private ImageView iv_noda;
    private ProgressBar progressBar;
    private ProgressBar progesss_top;
    private MyWebChromeClient myWebChromeClient;
    private String baseurl="";  //Activity传入的地址
    private String mUrl="";     //当前显示的地址
    private String lastUrl="";  //返回时使用的地址
    private String payUseLastUrl="";
    private boolean go2weixinPay;//是否需要微信支付
    private SelsectphotoDialog selsectphotoDialog;
    private Uri casePhotolUri;
    private TwoChoiceDialog choiceDialog;
    private TextView tv_finish;
    private final int Handler_RefreshPage = 1;  //刷新页面
    /**
     * A message with what equal to Handler_RefreshPage reloads mUrl, the page currently shown;
     * other codes are ignored. The handler is built with no Looper argument, so it uses the looper
     * of the thread that creates the activity.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Handler_RefreshPage:
                    webView.loadUrl(mUrl);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Starts as a fixed pay-site origin and is overwritten with the origin of each followed
     * http(s) link, except pay-host links; it is sent as the Referer header and also decides which
     * branch shouldOverrideUrlLoading takes.
     */
    private String referer = "https://pay.healthsite.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        Intent intent=getIntent();
        if (intent!=null){
            baseurl =intent.getStringExtra("url");

        }
        // mUrl is set before the empty check so it holds the raw extra even when the activity
        // closes at once.
        mUrl=baseurl;
        if (TextUtils.isEmpty(baseurl)){
            ToastUtil.showToast(context,"空链接");
            finish();
            return;
        }else {
            // H5UrlUtil.CheckUrl adjusts the incoming URL; the result, not baseurl, is what
            // initView loads.
            mUrl= H5UrlUtil.CheckUrl(baseurl);
        }
        initView();
        // Registration comes after initView, so a LoginMessageEvent can never reach onMessageEvent
        // before webView exists.
        EventBus.getDefault().register(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessageEvent event) {
        // Reloads the current page through CheckUrl again, so a page shown before login is loaded
        // anew once the login event arrives.
        if (webView!=null&&!TextUtils.isEmpty(mUrl)){
            webView.loadUrl(H5UrlUtil.CheckUrl(mUrl));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // go2weixinPay is set only when a link to the pay host was followed; the flag is cleared
        // first so the saved page is reloaded once per pay trip, not on every resume.
        if (go2weixinPay&&webView!=null&&!TextUtils.isEmpty( payUseLastUrl)){
            go2weixinPay=false;
            webView.loadUrl(payUseLastUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears caches, history, form data, the WebView databases and cache folders, then
        // detaches both clients and turns off JavaScript so no callback reaches the closing
        // activity.
        if (webView!=null){
            webView.clearCache(true);
            webView.clearHistory();
            clearWebViewCache();
            webView.clearFormData();
            getCacheDir().delete();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
        }
        EventBus.getDefault().unregister(this);
    }
    /**
     * Binds the views, sets up the WebView, its two clients and the long-press handler, then
     * starts loading mUrl; every other method that touches these views relies on this having run.
     */
    private void initView() {
        ImageView iv_back= (ImageView) findViewById(R.id.iv_back_H5Activity);
        iv_back.setOnClickListener(this);
        tv_content= (TextView) findViewById(R.id.tv_content_H5Activity);
        tv_finish= (TextView) findViewById(R.id.tv_finish_H5Activity);
        tv_finish.setOnClickListener(this);
        nodataView=findViewById(R.id.nodata_H5Activity);
        nodataView.findViewById(R.id.btn_refresh_nodata_h5).setOnClickListener(this);
        tv_tip1_nodata = (TextView) nodataView.findViewById(R.id.tv_tip1_nodata_h5);   //无网络或链接错误提示textview
        iv_noda = (ImageView) nodataView.findViewById(R.id.iv_noda_h5);    //为打开链接时显示的图片

        webView= (WebView) findViewById(R.id.web_H5Activity);
        progressBar= (ProgressBar) findViewById(R.id.progressBar_h5show);
        progesss_top = (ProgressBar) findViewById(R.id.progesss_top_h5show);
        progressBar.setVisibility(View.VISIBLE);
        progesss_top.setVisibility(View.VISIBLE);
        WebSettings settings=webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages reach MyJavaScriptObject through the global JavaScript name postAppMessage.
        webView.addJavascriptInterface(new MyJavaScriptObject(), "postAppMessage");
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        String userAgentString=settings.getUserAgentString();
        // The fixed suffix on the default user agent lets served pages tell they are inside this
        // app.
        settings.setUserAgentString( userAgentString+     "ZRB-ANDROID-PLATmwysbrowser/mwybrowser/WYJKBBrowser");
        settings.setAppCacheEnabled(true);
        // 10 * 1024 * 1024 gives an application cache limit of 10485760 bytes (10 MB).
        settings.setAppCacheMaxSize(10 * 1024 * 1024);
        //设置缓存路径
        cachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        // The app cache and the database path both point to the app cache directory, which
        // clearWebViewCache deletes on destroy.
        settings.setAppCachePath(cachePath);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        //设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //禁止 file 链接访问任意来源
        settings.setAllowUniversalAccessFromFileURLs(false);
        //设置编码方式
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabasePath(cachePath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Android 5.0 and later, http resources inside an https page are blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置监听网页交互
        myWebChromeClient=new MyWebChromeClient();
        webView.setWebChromeClient(myWebChromeClient);
        //设置WebViewClient
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The close text appears only when there is history to go back through, so the
                // user can leave in one tap instead of stepping back page by page.
                if (webView.canGoBack()){
                    tv_finish.setVisibility(View.VISIBLE);
                }else {
                    tv_finish.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new navigation resets the top bar to 0, because onProgressChanged hides it
                // at 100.
                progesss_top.setVisibility(View.VISIBLE);
                progesss_top.setProgress(0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i(TAG,"shouldOverrideUrlLoading="+url);
                boolean result=true;

                if (!TextUtils.isEmpty(url)&&!url.startsWith("https://app.portal.healthsite.example/hd/health/test/loadResult/22396/")){
                    try {
                        if (url.startsWith("tel:")){
                            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                            // After opening the dialer the page is reloaded in place.
                            view.reload();
                        }else {
                            // A link equal to this exact string is swallowed: nothing loads and
                            // true is returned.
                            if (TextUtils.equals( "javascrpit:;",url)){

                            }else {
                                if (url.startsWith("weixin://wap/pay?")){
                                    Intent payintent = new Intent();
                                    payintent.setAction(Intent.ACTION_VIEW);
                                    payintent.setData(Uri.parse(url));
                                    // The pay scheme is handed to whichever installed app claims
                                    // it; the WebView stays on the current page.
                                    startActivity(payintent); //微信支付页面
                                }else {
                                    if (url.startsWith("http:")||url.startsWith("https:") ) {
                                        // A login page link that carries a target parameter is
                                        // never loaded in the WebView: either the token is
                                        // refreshed and lastUrl is reloaded, or the native login
                                        // flow starts.
                                        if ( (url.contains("portal.healthsite.example/user/login")||url.contains("portal.healthsite-test.example/user/login")) && url.contains("target=")) {
                                            if (LoginUtil.isLoginSuccess( )) {
                                                if (LoginUtil.refreshToken(context)){
                                                    // lastUrl is the page shown before the most recent
                                                    // followed link, so a successful refresh returns
                                                    // there instead of to the login page.
                                                    view.loadUrl(H5UrlUtil.CheckUrl(lastUrl));
                                                }else {
                                                    LoginUtil.login(H5Activity.this);
                                                }
                                            } else {
                                                LoginUtil.login(H5Activity.this);
                                            }
                                        } else {
                                            //没有登录相关链接

                                            String nextUrl=H5UrlUtil.replaceBaseUrl( url);
                                            if (nextUrl.equals("https://mobile.portal.healthsite.example/index")||nextUrl.equals("http://mobile.portal.healthsite.example/index")
                                                    ||nextUrl.equals("https://portal.healthsite.example/index")||nextUrl.equals("http://portal.healthsite.example/index")
                                                    ||nextUrl.equals("http://mobile.portal.healthsite-test.example/index")||nextUrl.equals("http://portal.healthsite-test.example/index")){
                                                // Reaching any of the listed index pages refreshes
                                                // the token and closes this activity when the
                                                // refresh answers, whatever its result; the code
                                                // below still starts loading nextUrl in the
                                                // meantime.
                                                LoginUtil.refreshToken(H5Activity.this, new LoginUtil.Listener() {
                                                    @Override
                                                    public void onResponse(boolean mSuccess) {
                                                        H5Activity.this.finish();
                                                    }
                                                });
                                            }

                                            // lastUrl keeps the page being left and mUrl the page
                                            // being opened, so a login redirect can return to
                                            // lastUrl and a retry or login event reloads mUrl.
                                            lastUrl=mUrl;
                                            mUrl=nextUrl;
                                            URL hosturl = new URL(nextUrl);
                                            Map<String, String> extraHeaders = new HashMap<String, String>();

                                            if (nextUrl.startsWith("https://wx.tenpay.com")) {
                                                // A pay-host link leaves referer and payUseLastUrl
                                                // untouched, so the pay page gets the previous
                                                // page's origin as Referer and onResume later goes
                                                // back to that earlier page.
                                                go2weixinPay=true;
                                            }else if (nextUrl.startsWith(referer)){
                                                payUseLastUrl=nextUrl;
                                                // The new referer is protocol + "://" + host; port,
                                                // path and query are dropped, so a link on port 8443
                                                // with path /a/b gives just the https scheme and the
                                                // host name.
                                                referer = hosturl.getProtocol() + "://" + hosturl.getHost();
                                            }else {
                                                referer = hosturl.getProtocol() + "://" + hosturl.getHost();
                                                payUseLastUrl=nextUrl;
                                            }
                                            extraHeaders.put("Referer", referer);
                                            // Loading with extra headers is what carries the
                                            // Referer; the same URL returned as false would load
                                            // without it.
                                            view.loadUrl(nextUrl, extraHeaders);
                                        }
                                    } else {
                                        // Any scheme other than http, https, tel or the pay scheme
                                        // is passed to the system through ACTION_VIEW.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    }

                                }
                                result = true;
                            }

                        }
                    }catch (Exception e){
                        result=false;
                    }
                }else {
                    result=false;
                }
                return result;
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Only the superclass behaviour runs here; no SSL error is overridden.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // The status code, reason phrase and request URL used below exist only on Android
                // 5.0 and later, so older versions skip the error page entirely.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    LogUtil.e(TAG, "StatusCode="+errorResponse.getStatusCode());
                    // A failed favicon request is only logged; any other failing request,
                    // including a sub-resource such as an image or script, replaces the WebView
                    // with the no-data view.
                    if (!request.isForMainFrame()&&request.getUrl().getPath().endsWith("/favicon.ico")){
                        LogUtil.e(TAG,"favicon.ico 请求错误"+errorResponse.getStatusCode()+errorResponse.getReasonPhrase());    // 不考滤 favicon.ico 404（此为小图标，出错并不影响网页浏览）
                    }else {
                        if (HttpURLConnection.HTTP_OK != errorResponse.getStatusCode()) { // 非 200 时显示错误页
                            if (HttpURLConnection.HTTP_NOT_FOUND == errorResponse.getStatusCode()) {
                                iv_noda.setImageResource(R.mipmap.bear1); // 404 页面提示
                            } else {
                                iv_noda.setImageResource(R.mipmap.bear2); // 未知错误页面提示
                            }
                            // The server's reason phrase becomes the tip text under the error
                            // image.
                            tv_tip1_nodata.setText(errorResponse.getReasonPhrase());
                            webView.setVisibility(View.GONE);
                            nodataView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });
        LogUtil.i("H5Activity",mUrl);
        webView.loadUrl(mUrl);
        // A long press on an image offers to save it or copy its URL; a long press on any other
        // recognised target is consumed without action, and only an unknown hit type lets the
        // default behaviour run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean result = false;
                WebView webView = (WebView) v;
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult != null) {
                    int type = hitTestResult.getType();
                    if (type != WebView.HitTestResult.UNKNOWN_TYPE) {
                        switch (type) {
                            case WebView.HitTestResult.IMAGE_TYPE:
                                // For IMAGE_TYPE, getExtra holds the image URL, which is captured
                                // as final for both dialog choices.
                                final String imgurl=hitTestResult.getExtra();
                                choiceDialog=new TwoChoiceDialog(context,"保存图片","复制图片链接");
                                choiceDialog.setOnChoiceListener(new TwoChoiceDialog.OnChoiceListener() {
                                    @Override
                                    public void onItemOneClick() {
                                        choiceDialog.dismiss();
                                        Url2Bitmap(imgurl);
                                    }

                                    @Override
                                    public void onItemTwoClick() {
                                        choiceDialog.dismiss();
                                        copy2Clipboard(imgurl);
                                    }
                                });
                                choiceDialog.show();
                                break;
                            default:
                                break;
                        }
                        result = true;
                    }
                }
                return result;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key and the back icon act alike: step back in WebView history, and close
        // only when there is none.
        if (webView!=null&&webView.canGoBack()){
            webView.goBack();
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back_H5Activity:
                if (webView.canGoBack()){
                    webView.goBack();
                }else {
                    finish();
                }
                break;
            case R.id.btn_refresh_nodata_h5:
                // Retry hides the error view and reloads mUrl, the last page the app chose to
                // load, not necessarily the one that failed.
                nodataView.setVisibility(View.GONE);
                webView.loadUrl(mUrl);
                webView.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_finish_H5Activity:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case CHOOSE_REQUEST_CODE:
            case CHOOSE_TAKE_PHOTO:
                // Both gallery and camera results go to the chrome client, which owns the pending
                // upload callback; other request codes are ignored.
                myWebChromeClient.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
    /**
     * These request codes are used both in the onActivityResult switch and when starting the
     * gallery and camera intents.
     */
    private final int CHOOSE_REQUEST_CODE = 1;  //相册
    private final int CHOOSE_TAKE_PHOTO = 2;    //拍照

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(  requestCode, permissions, grantResults);
        switch (requestCode){
            // Code 1 here is the permission request from ShowSelsectphotoDialog for storage and
            // camera; both must be granted, in that order, before the camera opens.
            case 1:                                           //拍照权限请求
                if (grantResults.length > 1&& grantResults[0] == PackageManager.PERMISSION_GRANTED&& grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    LogUtil.i(TAG,"user granted the permission!");
                    openSystemTakePHoto();

                }else {
                    // On denial the pending upload callback is answered with null so the page's
                    // file input is not left waiting.
                    myWebChromeClient.onGetUriFail();
                    ToastUtil.showToast(context,"请到系统设置 打开应用权限");
                    LogUtil.i(TAG,"user denied the permission!");
                }
                break;
        }
    }

    /**
     * Holds the upload callback the page is waiting on (uploadFile for the single-Uri form,
     * uploadFiles for the array form) until a photo is picked, taken or cancelled, and drives both
     * progress bars.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private InvokeParam invokeParam;
        public ValueCallback<Uri[]> uploadFiles;
        public ValueCallback uploadFile;

        private MyWebChromeClient(){

        }
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 both bars hide; between 51 and 89 the top bar is held at 90 while the lower
            // bar follows, so 70 shows 70 and 90, and 30 shows 30 on both.
            if (newProgress >= 100) {
                progressBar.setVisibility(View.GONE);
                progesss_top.setVisibility(View.INVISIBLE);
            } else {
                if (newProgress > 50&&newProgress<90){
                    progressBar.setProgress(newProgress);
                    progesss_top.setProgress(90);
                }else {
                    progressBar.setProgress(newProgress);
                    progesss_top.setProgress(newProgress);
                }

            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title bar shows webView.getTitle() rather than the title argument.
            tv_content.setText(webView.getTitle());
        }

        //For Android 5.0+
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Every page request for camera, microphone or other protected resources is refused.
            request.deny();   //不授权网页请求的摄像头、麦克风等资源
        }

        /**
         * The openFileChooser overloads are hidden callbacks used by WebView before Android 5.0;
         * each stores the single-Uri callback and opens the same photo dialog.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            uploadFile = uploadMsg;
            ShowSelsectphotoDialog();
        }

        public void openFileChooser( ValueCallback<Uri> uploadMsgs) {

            uploadFile = uploadMsgs;
            ShowSelsectphotoDialog();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            uploadFile = uploadMsg;
            ShowSelsectphotoDialog();
        }
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

            // Returning true tells WebView the app now owns filePathCallback and will answer it,
            // here through onGetUriSucced or onGetUriFail.
            uploadFiles = filePathCallback;
            ShowSelsectphotoDialog();

            return true;
        }


        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case CHOOSE_REQUEST_CODE:
                        // A gallery pick returns its Uri in the result Intent's data; a missing
                        // Intent gives a null Uri.
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        onGetUriSucced(result);
                        break;
                    case CHOOSE_TAKE_PHOTO:
                        // The camera writes to casePhotolUri given as EXTRA_OUTPUT, so the saved
                        // Uri is returned instead of the result Intent's data.
                        if (casePhotolUri != null) {
                            onGetUriSucced(casePhotolUri);
                        }
                        break;
                }
            } else if (resultCode == RESULT_CANCELED) {
                // Only RESULT_CANCELED answers the callback with null; any other non-OK code
                // leaves it pending.
                onGetUriFail();
            }

        }

        /**
         * Delivers the Uri to whichever callback is pending and clears it, so a callback is never
         * answered twice.
         */
        public void onGetUriSucced(Uri uri) {
            if (uploadFile != null) {

                uploadFile.onReceiveValue(uri);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(new Uri[]{uri});
                uploadFiles = null;
            }
        }

        public void onGetUriFail() {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }

    }
    /*供网页调用的原生接口*/
    class MyJavaScriptObject {
        @JavascriptInterface
        public void zrbCallService( boolean paramer) {
            // Clears the stored login data and starts MainActivity in a new task that replaces the
            // existing one, dropping this activity from the back stack.
            LoginUtil.clearConfig(H5Activity.this);
            startActivity(new Intent(context,MainActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        @JavascriptInterface
        public void zrbCallUpload(String paramer,String returnFun) {

        }
        @JavascriptInterface
        public void gotologin(Object paramer) {
            // Refreshes the token and then closes this activity whatever the refresh result; the
            // argument is not read.
            LoginUtil.refreshToken(H5Activity.this, new LoginUtil.Listener() {
                @Override
                public void onResponse(boolean mSuccess) {
                    H5Activity.this.finish();

                }
            });


        }

        @JavascriptInterface
        public void onMenuShare(String title,String img,String desc,String link,String imageData) {
            // imageData is not passed on; only title, image URL, description and link reach the
            // share sheet.
            showShare(title,img,desc,link);
        }


    }

    /**
     * Deletes the WebView database files and then the cache folders under the app cache directory;
     * because cachePath is that directory itself, its whole content is removed.
     */
    public void clearWebViewCache(){
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        }catch (Exception e){
            e.printStackTrace();
        }
        //WebView 缓存文件
        File appCacheDir=new File(cachePath);
        LogUtil.i(TAG,"appCacheDir path="+cachePath);

        File webviewCacheDir = new File(getCacheDir().getAbsolutePath()+"/webviewCache");
        LogUtil.i(TAG,"webviewCacheDir path="+webviewCacheDir.getAbsolutePath());

        //删除webview 缓存目录
        if(webviewCacheDir.exists()){
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存缓存目录
        if(appCacheDir.exists()){
            deleteFile(appCacheDir);
        }
    }

    /**
     * Removes children before their directory, because File.delete only removes empty directories;
     * a missing path is just logged.
     */
    public void deleteFile(File file) {
        LogUtil.i(TAG,"delete file path="+file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            LogUtil.d(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }


    /**
     * Builds a new dialog each time so it calls back into the current chrome client; the camera
     * choice goes through the permission request and the album choice straight to the gallery.
     */
    private void ShowSelsectphotoDialog() {
        selsectphotoDialog=new SelsectphotoDialog(context);
        selsectphotoDialog.setOnTakePhotoListener(new SelsectphotoDialog.OnTakePhotoListener() {
            @Override
            public void onTakePhoto() {   ///拍照
                selsectphotoDialog.dismiss();
                ActivityCompat.requestPermissions(H5Activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 1);
            }

            @Override
            public void onPhotoalbum() {//相册
                selsectphotoDialog.dismiss();
                openFileChooseProcess();
            }
        });
        selsectphotoDialog.setOnDismissListener(new SelsectphotoDialog.OnDismissListener() {
            @Override
            public void dismiss() {
                // Dismissing the dialog answers a pending array-form callback with null and clears
                // it; the single-Uri callback is left as is.
                if(myWebChromeClient.uploadFiles!=null){
                    myWebChromeClient.uploadFiles.onReceiveValue(null);
                    myWebChromeClient.uploadFiles=null;
                }

            }
        });
        // Resets the camera Uri so a photo from an earlier upload can't be returned for this one.
        casePhotolUri=null;
        selsectphotoDialog.show();
    }

    private void openFileChooseProcess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // ACTION_GET_CONTENT limited to openable images; the result returns through
        // onActivityResult with CHOOSE_REQUEST_CODE.
        startActivityForResult(Intent.createChooser(intent, "Choose"), CHOOSE_REQUEST_CODE);

    }

    private void openSystemTakePHoto() {
        // 利用系统自带的相机应用:拍照
        Intent intent=new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            casePhotolUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", SDCardUtil.getCacheImageFile());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            casePhotolUri = Uri.fromFile(SDCardUtil.getCacheImageFile());
        }
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,casePhotolUri );
        startActivityForResult(intent,CHOOSE_TAKE_PHOTO);
    }

    /**
     * Loads the image as a Bitmap with Glide; the listener saves it to the album under the app's
     * name or shows a failure toast, and returning false lets Glide still hand the result to the
     * empty SimpleTarget, which exists only so the request runs.
     */
    private void Url2Bitmap(String url){
        Glide.with(context).load(url).asBitmap().listener(new RequestListener<String, Bitmap>(){

            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                ToastUtil.showToast(context,"图片获取失败");
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                LogUtil.i(TAG,"imageurl="+model);
                MyBitmapUtil.save2Album( context,resource,getResources().getString(R.string.app_name));
                return false;
            }
        }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

            }
        });
    }

    private void copy2Clipboard(String imgurl){
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        // Puts the image URL on the clipboard as plain text with no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, imgurl));
        ToastUtil.showToast(context, "复制成功");
    }

    /**
     * Opens the share sheet; the callback sets each platform's share parameters just before that
     * platform shares.
     */
    private void showShare(  String title, String img, final String desc, final String link) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setText(desc);
        oks.setImageUrl(img);
        oks.setUrl(link);

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
                // Each recognised platform name maps to a fixed code appended to the link; an
                // unlisted platform gets an empty code, giving the suffix "&platment=".
                String platment = "";
                String platformnamem = platform.getName();
                switch (platformnamem) {
                    case "Wechat":// 微信
                        platment = "00";
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        break;
                    case "WechatMoments":// 微信朋友圈
                        platment = "09";
                        paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        // For the moments platform the description replaces the title.
                        paramsToShare.setTitle(desc);
                        break;
                    case "SinaWeibo":// 新浪微博
                        platment = "04";
                        break;
                    case "QQ":
                        platment = "03";
                        break;

                    default:
                        break;
                }

                // The share type is set to web page after the switch, so every platform shares as
                // a link.
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                // The code is joined with "&", so the link is expected to carry a query string
                // already; with code 03 the shared link ends in "&platment=03".
                paramsToShare.setUrl(link + "&platment=" + platment);
                paramsToShare.setTitleUrl(link + "&platment=" + platment);
            }
        });
        // 启动分享GUI
        oks.show(context);

    }
}
