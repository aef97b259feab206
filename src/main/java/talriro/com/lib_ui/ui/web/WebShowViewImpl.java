/*
 * An activity that shows a single web page. start() puts a title and a URL into the intent; init()
 * builds a WebShowViewHelper, which reads them back through getWebOpenInfo and then calls initView
 * with the phone or the pad layout. initView binds the views, configures WebSettings, attaches
 * both custom clients with this activity as their listener, and loads the requested URL. The
 * progress, start, finish and error callbacks then drive the progress bar, and they replace the
 * main layout with the failure layout when the requested page itself fails.
 */
package talriro.com.lib_ui.ui.web;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import talriro.com.lib_ui.ui.base.AbsBaseViewImpl;
import talriro.com.login.R;
import talriro.com.login.inputview.WYInputAccountView;
import talriro.com.login.inputview.WYInputPasswordView;
import talriro.com.login.inputview.WYInputPhoneNumView;
import talriro.com.login.inputview.WYInputVerificationCodeCusConfigView;

/**
 * Serves as the listener for both web clients and as the IWebShowView that WebShowViewHelper
 * drives.
 */
public class WebShowViewImpl extends AbsBaseViewImpl implements CusWebChromeClient.OnCusWebChromeClientListener
        , CusWebViewClient.OnCusWebViewClientListener, IWebShowView {

    private ImageView ivBack;
    private ImageView ivExit;
    private TextView tvTitle;
    private ProgressBar pbLoading;
    private WebView webShow;
    private WebSettings webSettings;
    private RelativeLayout rlHeader;
    private LinearLayout llFailed;
    private LinearLayout llMain;
    private Button btnBack;
    private WebShowViewHelper webShowViewHelper;

    public static void start(Context context, String name, String url) {
        Intent intent = new Intent(context, WebShowViewImpl.class);
        intent.putExtra(WebShowViewHelper.KEY_NAME, name);
        intent.putExtra(WebShowViewHelper.KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    public WebOpenInfo getWebOpenInfo() {
        WebOpenInfo webOpenInfo;
        if (getIntent() != null) {
            String url = getIntent().getStringExtra(WebShowViewHelper.KEY_URL);
            String name = getIntent().getStringExtra(WebShowViewHelper.KEY_NAME);
            // A missing header extra defaults to 1, so the header shows unless a caller stores
            // some other int; start() never sets this extra, so pages opened through it always
            // have a header.
            boolean isShowHeader = getIntent().getIntExtra(WebShowViewHelper.KEY_IS_SHOW_HEADER, 1) == 1;
            webOpenInfo = new WebOpenInfo(isShowHeader, url, name);
        } else {
            webOpenInfo = new WebOpenInfo();
        }
        return webOpenInfo;
    }

    @Override
    protected void init() {
        // The helper must be assigned before initHelper runs, because initHelper calls back into
        // initView, which reads webShowViewHelper.getWebOpenInfo().
        webShowViewHelper = new WebShowViewHelper(this);
        webShowViewHelper.initHelper();
    }

    @Override
    public void initView(int layoutRes) {
        setContentView(layoutRes);
        webShow = (WebView) findViewById(R.id.webShow);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        rlHeader = (RelativeLayout) findViewById(R.id.rlHeader);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        llFailed = (LinearLayout) findViewById(R.id.llFailed);
        ivExit = (ImageView) findViewById(R.id.ivExit);
        btnBack = (Button) findViewById(R.id.btnBack);
        // The bar works in percent, to match the 0 to 100 values that onProgressChanged receives.
        pbLoading.setMax(100);
        pbLoading.setProgress(0);
        webSettings = webShow.getSettings();
        // 设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // 编码设置为utf-8。
        webSettings.setDefaultTextEncodingName("utf-8");
        // As the last cache-mode call, this one is the mode in effect, so content comes from the
        // network and not from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Android 5.0 and later, HTTP resources are blocked inside HTTPS pages; earlier
            // versions keep WebView's default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // From Android 4.1 onward, scripts in file: pages may not reach other files or other
            // origins, while setAllowFileAccess above still lets file: URLs load.
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        // The clients are attached before loadUrl, so the first page's start, progress and finish
        // events already reach the callbacks below.
        webShow.setWebChromeClient(new CusWebChromeClient(this, this));
        webShow.setWebViewClient(new CusWebViewClient(this, this));
        webShow.loadUrl(webShowViewHelper.getWebOpenInfo().requestUrl);
        if (webShowViewHelper.getWebOpenInfo().isShowHeader) {
            rlHeader.setVisibility(View.VISIBLE);
            tvTitle.setText(webShowViewHelper.getWebOpenInfo().titleName);
            // The header's back arrow goes through onBackPressed, so it steps back in the web
            // history before it closes the screen.
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } else {
            rlHeader.setVisibility(View.GONE);
        }
        // btnBack and ivExit both close the activity at once and skip any web history.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void addDelegate() {

    }

    @Override
    protected void removeDelegate() {

    }

    @Override
    protected void cancelTask() {

    }

    @Override
    public void onBackPressed() {
        // webShow is null if initView has not run yet; in that case, back simply finishes.
        if (null != webShow && webShow.canGoBack()) {
            webShow.goBack();
        } else {
            finish();
        }
    }

    /**
     * Page titles are ignored, so the header keeps the name passed in the intent.
     */
    @Override
    public void onReceivedTitle(String title) {

    }

    @Override
    public void onProgressChanged(int progress) {
        // Any value below 100 shows and moves the bar, with animation on Android 7.0 and later
        // where setProgress(int, boolean) exists; 100 hides it. For example, 40 shows the bar at
        // 40%, and 100 makes it gone.
        if (progress != 100) {
            pbLoading.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pbLoading.setProgress(progress, true);
            }
            else {
                pbLoading.setProgress(progress);
            }
        }
        else {
            pbLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingFinished(String url) {
        // Only the finish of the exact requested URL hides the bar here; after a redirect, the
        // finished URL differs, and the bar is hidden only when progress reaches 100.
        if (webShowViewHelper.getWebOpenInfo().requestUrl.equals(url)) {
            pbLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadingStart(String url) {
        // Each new page start shows the bar again from 0, even after an earlier finish hid it.
        pbLoading.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pbLoading.setProgress(0, true);
        }
        else {
            pbLoading.setProgress(0);
        }
    }

    @Override
    public void onReceivedError(String description, String failingUrl) {
        // An error is shown only when the failing URL equals the requested one; the failure layout
        // replaces the main layout, and nothing in this class switches it back.
        if (webShowViewHelper.getWebOpenInfo().requestUrl.equals(failingUrl)) {
            llFailed.setVisibility(View.VISIBLE);
            llMain.setVisibility(View.GONE);
        }
    }

    /**
     * This screen has no login input fields, so all four of these IWebShowView getters return
     * null.
     */
    @Override
    public WYInputAccountView getAccountInputView() {
        return null;
    }

    @Override
    public WYInputPhoneNumView getMobileInputView() {
        return null;
    }

    @Override
    public WYInputPasswordView getPasswordInputView() {
        return null;
    }

    @Override
    public WYInputVerificationCodeCusConfigView getVerificationCodeCusConfigView() {
        return null;
    }
}
