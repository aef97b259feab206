/*
 * Shows a stored web page in a WebView and loads it once per login. loadPage runs when the view is
 * created, when the fragment is shown again and after a LoginMessageEvent, but does nothing while
 * isLoaded is set. Without a login it starts the login flow instead; the login event then clears
 * isLoaded and loads the page if the fragment is visible. Subclasses pick the page by overriding
 * getUrl.
 */
package com.talriro.wyb_android.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talriro.qisl.utils.SharedPreferenceUtils;
import com.talriro.wyb_android.Bean.EventBusMessage.LoginMessageEvent;
import com.talriro.wyb_android.R;
import com.talriro.wyb_android.Utils.H5UrlUtil;
import com.talriro.wyb_android.Utils.LoginUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Tab 2: the web page whose URL the bottom bar stored (URL_TWO; Fragment5 shows URL_THREE). It asks
 * for login first and loads the page once logged in.
 */
public class Fragment2 extends Fragment {

    private Context context;
    private WebView webView;
    /** True once the page is loaded; reSetLoadState clears it so the next showing loads again. */
    private boolean isLoaded;

    public static Fragment2 newInstance() {
        return new Fragment2();
    }

    public void reSetLoadState() {
        isLoaded = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, so a login that happens while this tab is
        // hidden still clears isLoaded.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment2, container, false);
        context = getActivity();
        webView = (WebView) view.findViewById(R.id.web_Fragment2);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        loadPage();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadPage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginMessageEvent event) {
        reSetLoadState();
        if (!isHidden()) {
            loadPage();
        }
    }

    private void loadPage() {
        // webView is null before onCreateView, for example when a login event or a hide change
        // comes first.
        if (isLoaded || webView == null) {
            return;
        }
        if (!LoginUtil.isLoginSuccess()) {
            LoginUtil.login(getActivity());
            return;
        }
        String url = getUrl(context);
        // An empty stored URL leaves isLoaded false, so the next showing tries again.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(H5UrlUtil.CheckUrl(url));
            isLoaded = true;
        }
    }

    /** The stored URL of this tab's page. */
    protected String getUrl(Context context) {
        return SharedPreferenceUtils.getURL_TWO(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
