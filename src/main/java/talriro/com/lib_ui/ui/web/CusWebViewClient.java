/*
 * Relays page-load start, page-load finish and error events from a WebView to one listener, after
 * the default WebViewClient handling, and refuses pages whose SSL certificate fails. The listener
 * is kept in a field that the constructor sets and setListener can replace; while it is null, the
 * events are dropped. Each event carries the URL WebView reported, so the listener can compare it
 * with the URL it asked for.
 */
package talriro.com.lib_ui.ui.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 用户自定义WebViewClient。
 */

public class CusWebViewClient extends WebViewClient {
    private static final String TAG = "CusWebViewClient";
    private OnCusWebViewClientListener listener;
    private Activity targetActivity;

    /**
     * 构造方法。
     *
     * @param targetActivity 当前Activity。
     */
    public CusWebViewClient(Activity targetActivity, OnCusWebViewClientListener listener) {
        this.listener = listener;
        this.targetActivity = targetActivity;
    }

    /**
     * {@inheritDoc}
     * 结束加载网页。
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (null != listener) {
            listener.onLoadingFinished(url);
        }
    }

    /**
     * {@inheritDoc}
     * 开始加载网页。
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The listener hears of each page start with the URL being loaded; WebShowViewImpl uses
        // this to reset its progress bar to 0.
        super.onPageStarted(view, url, favicon);
        if (null != listener) {
            listener.onLoadingStart(url);
        }
    }

    /**
     * {@inheritDoc}
     * 错误回调。
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This is the older four-argument error callback; the error code is dropped, and only the
        // description and the failing URL reach the listener.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (null != listener) {
            listener.onReceivedError(description, failingUrl);
        }

    }

    /**
     * Every SSL error, whatever its kind, ends in cancel(), and the listener gets no callback for
     * it, so this path never raises onReceivedError.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载。
        handler.cancel();
    }

    /**
     * Lets the host attach or change the receiver after construction; null turns the events off.
     */
    public void setListener(OnCusWebViewClientListener listener) {
        this.listener = listener;
    }

    public interface OnCusWebViewClientListener {
        /**
         * 网页加载完毕。
         *
         * @param url 当前加载的url。
         */
        void onLoadingFinished(String url);

        /**
         * 开始加载网页。
         *
         * @param url 当前加载的url。
         */
        void onLoadingStart(String url);

        /**
         * 加载网页发生错误。
         *
         * @param description 发生的错误的描述。
         * @param failingUrl  发生错误的url。
         */
        void onReceivedError(String description, String failingUrl);

    }

}
