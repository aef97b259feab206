/*
 * Forwards two WebView chrome events, the page title and the load progress, to one listener after
 * the default WebChromeClient handling has run. The listener comes from the constructor and can be
 * swapped later through setListener; while it is null, both events are dropped.
 */
package talriro.com.lib_ui.ui.web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class CusWebChromeClient extends WebChromeClient {

    private static final String TAG = "CusWebChromeClient";
    private OnCusWebChromeClientListener listener;
    private Activity targetActivity;

    /**
     * 构造方法。
     *
     * @param targetActivity 当前的Activity。
     */
    public CusWebChromeClient(Activity targetActivity, OnCusWebChromeClientListener listener) {
        this.listener = listener;
        this.targetActivity = targetActivity;
    }

    /**
     * 更新标题。
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A null listener is allowed, and the default handling above still runs for it.
        if (null != listener) {
            listener.onReceivedTitle(title);
        }
    }

    /**
     * newProgress is the percentage WebView reports, from 0 to 100, and it reaches the listener
     * unchanged.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (null != listener) {
            listener.onProgressChanged(newProgress);
        }
    }

    /**
     * 设置回调。
     *
     * @param listener 监听器。
     */
    public void setListener(OnCusWebChromeClientListener listener) {
        // Replacing the listener takes effect from the next callback, because each callback reads
        // the field afresh.
        this.listener = listener;
    }

    public interface OnCusWebChromeClientListener {
        /**
         * 进度改变监听器。
         */
        void onProgressChanged(int progress);

        /**
         * 更新TitleView的内容。
         */
        void onReceivedTitle(String title);
    }

}
