package com.talriro.wyb_android.Utils;

import android.text.TextUtils;

import com.talriro.qisl.utils.SharedPreferenceUtils;

import talriro.com.lib_ui.WYLoginSDK;

/**
 * Joins the stored access token to the web pages' URLs, and takes it off again.
 */
public class H5UrlUtil {
    /** The query parameter that carries the token. */
    private static final String TOKEN_KEY = "accessToken";

    /**
     * url with the stored access token as a query parameter, before any "#" part; url unchanged when
     * empty or logged out.
     */
    public static String JoinToken(String url) {
        if (TextUtils.isEmpty(url) || !LoginUtil.isLoginSuccess()) {
            return url;
        }
        String token = SharedPreferenceUtils.getAccessToken(WYLoginSDK.getInstance().getApplication());
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        String base = hash < 0 ? url : url.substring(0, hash);
        return base + (base.contains("?") ? "&" : "?") + TOKEN_KEY + "=" + token + fragment;
    }

    /**
     * url with the current token: an old token parameter is replaced.
     */
    public static String CheckUrl(String url) {
        return JoinToken(replaceBaseUrl(url));
    }

    /**
     * url without its token parameter, e.g. "https://a/index?accessToken=t" gives "https://a/index"
     * and "https://a/p?x=1&accessToken=t&y=2" gives "https://a/p?x=1&y=2".
     */
    public static String replaceBaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int query = url.indexOf('?');
        if (query < 0) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#', query);
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        StringBuilder result = new StringBuilder(url.substring(0, query));
        String separator = "?";
        for (String param : url.substring(query + 1).split("&")) {
            if (param.isEmpty() || param.startsWith(TOKEN_KEY + "=") || param.equals(TOKEN_KEY)) {
                continue;
            }
            result.append(separator).append(param);
            separator = "&";
        }
        return result.append(fragment).toString();
    }
}
