package com.talriro.wyb_android.Utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.talriro.qisl.utils.SharedPreferenceUtils;
import com.talriro.wyb_android.Bean.EventBusMessage.LoginMessageEvent;

import org.greenrobot.eventbus.EventBus;

import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.open.bean.WYErrorInfo;
import talriro.com.login.open.bean.WYLoginResultInfo;
import talriro.com.login.open.callback.WYLoginCallBackListener;
import talriro.com.login.open.callback.WYRefreshTokenCallBackListener;
import talriro.com.login.server.entity.UserData;

/**
 * The app's session: login through the unified login screen, the tokens in SharedPreferenceUtils,
 * their refresh and their removal.
 */
public class LoginUtil {

    /**
     * Answer of a refresh: mSuccess is true when new tokens are stored.
     */
    public interface Listener {
        void onResponse(boolean mSuccess);
    }

    /**
     * Given to WYLoginSDK by MyApplication: a finished login stores its tokens and posts a
     * LoginMessageEvent, so open pages reload with the new token.
     */
    public static final WYLoginCallBackListener loginListener = new WYLoginCallBackListener() {
        @Override
        public void onLoginSuccess(WYLoginResultInfo loginResultInfo) {
            saveTokens(getContext(), loginResultInfo.getAccessToken(), loginResultInfo.getRefreshToken(),
                    loginResultInfo.getExpiresIn());
            EventBus.getDefault().post(new LoginMessageEvent());
        }

        @Override
        public void onOperationFailed(WYErrorInfo errorInfo) {
        }
    };

    private static Context getContext() {
        return WYLoginSDK.getInstance().getApplication();
    }

    private static void saveTokens(Context context, String accessToken, String refreshToken, long expiresIn) {
        SharedPreferenceUtils.setAccessToken(context, accessToken);
        SharedPreferenceUtils.setRefreshToken(context, refreshToken);
        SharedPreferenceUtils.setExpiresIn(context, expiresIn);
        SharedPreferenceUtils.setLastLoginTime(context, System.currentTimeMillis());
    }

    /**
     * True while an access token is stored.
     */
    public static boolean isLoginSuccess() {
        return !TextUtils.isEmpty(SharedPreferenceUtils.getAccessToken(getContext()));
    }

    /**
     * Opens the unified login screen; loginListener hears its result.
     */
    public static void login(Activity activity) {
        WYLoginSDK.getInstance().startLogin(activity);
    }

    /**
     * Starts a token refresh. False when no refresh token is stored (the user must log in again),
     * true when the refresh was sent; its result is stored when it arrives.
     */
    public static boolean refreshToken(Context context) {
        if (TextUtils.isEmpty(SharedPreferenceUtils.getRefreshToken(context))) {
            return false;
        }
        refreshToken(context, null);
        return true;
    }

    /**
     * Refreshes the tokens and tells listener (may be null) whether it worked. New tokens post a
     * LoginMessageEvent, as a login does; a failed refresh ends the session, so that the user is
     * asked to log in again.
     */
    public static void refreshToken(final Context context, final Listener listener) {
        final Context appContext = context.getApplicationContext();
        WYLoginManger.getInstance().refreshToken(new WYRefreshTokenCallBackListener() {
            @Override
            public void onRefreshTokenSuccess(UserData userData) {
                saveTokens(appContext, userData.getAccessToken(), userData.getRefreshToken(), userData.getExpiresIn());
                EventBus.getDefault().post(new LoginMessageEvent());
                if (listener != null) {
                    listener.onResponse(true);
                }
            }

            @Override
            public void onOperationFailed(WYErrorInfo errorInfo) {
                SharedPreferenceUtils.clearLoginBeanData(appContext);
                if (listener != null) {
                    listener.onResponse(false);
                }
            }
        });
    }

    /**
     * Forgets the stored login.
     */
    public static void clearConfig(Context context) {
        SharedPreferenceUtils.clearLoginBeanData(context);
    }
}
