/*
 * Checks LoginUtil against the login SDK. Calling login opens the SDK's login screen, a success
 * callback stores the tokens and posts one LoginMessageEvent, token refresh works in both the
 * boolean and the callback form, and a refused refresh or clearConfig ends the session. Each test
 * starts from cleared preferences and a fresh SetActivity, which serves as the Activity the calls
 * need; the application serves as the Context.
 */
package com.talriro.wyb_android;

import android.content.Context;

import com.talriro.qisl.utils.SharedPreferenceUtils;
import com.talriro.wyb_android.Activity.SetActivity;
import com.talriro.wyb_android.Bean.EventBusMessage.LoginMessageEvent;
import com.talriro.wyb_android.Utils.LoginUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.login.manager.UserDataStore;
import talriro.com.login.open.bean.WYLoginResultInfo;
import talriro.com.login.server.entity.UserData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login and session (LoginUtil).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginUtilTest {
    private Context context;
    private SetActivity activity;

    public static class Events {
        final List<LoginMessageEvent> received = new ArrayList<>();

        @Subscribe
        public void on(LoginMessageEvent event) {
            received.add(event);
        }
    }

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() throws Exception {
        StandIns.freshPreferences();
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(SetActivity.class).setup().get();
    }

    @Test
    public void loginOpensTheUnifiedScreenAndItsSuccessStoresTheTokensAndTellsTheApp() {
        // Fresh preferences mean no session exists before login is called.
        assertFalse(LoginUtil.isLoginSuccess());
        LoginUtil.login(activity);
        assertEquals("talriro.com.lib_ui.ui.login.WYLoginViewImpl",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Events events = new Events();
        // Unregistered in finally so a throwing callback cannot leave the subscriber on the shared
        // default bus for later tests.
        EventBus.getDefault().register(events);
        try {
            WYLoginResultInfo info = new WYLoginResultInfo();
            info.setAccessToken("access-1");
            info.setRefreshToken("refresh-1");
            info.setExpiresIn(7200);
            WYLoginSDK.getInstance().getListener().onLoginSuccess(info);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertTrue(LoginUtil.isLoginSuccess());
        assertEquals("access-1", SharedPreferenceUtils.getAccessToken(context));
        assertEquals("refresh-1", SharedPreferenceUtils.getRefreshToken(context));
        assertEquals(7200, SharedPreferenceUtils.getExpiresIn(context));
        // One event means the success callback posts exactly once, and it does so before the
        // unregister.
        assertEquals(1, events.received.size());
    }

    @Test
    public void refreshTokenInBothFormsStoresTheNewTokens() throws Exception {
        // With no stored refresh token, refreshToken returns false and the login service's
        // refreshtoken count stays the same, so no request is sent.
        int calls = StandIns.login.calls("refreshtoken");
        assertFalse(LoginUtil.refreshToken(context));
        assertEquals(calls, StandIns.login.calls("refreshtoken"));

        final JSONObject session = StandIns.session("13900000005");
        SharedPreferenceUtils.setAccessToken(context, session.getString("accessToken"));
        SharedPreferenceUtils.setRefreshToken(context, session.getString("refreshToken"));
        // true here only means a request was started; the new access token arrives later, hence
        // the wait until it differs from the session's.
        assertTrue(LoginUtil.refreshToken(context));
        StandIns.waitFor(() -> !session.getString("accessToken").equals(SharedPreferenceUtils.getAccessToken(context)));

        final String second = SharedPreferenceUtils.getAccessToken(context);
        final List<Boolean> answers = new ArrayList<>();
        // Callback form: it must answer true, replace the access token again and keep the refresh
        // token from the session.
        LoginUtil.refreshToken(activity, answers::add);
        StandIns.waitFor(() -> !answers.isEmpty());
        assertEquals(true, answers.get(0));
        assertFalse(second.equals(SharedPreferenceUtils.getAccessToken(context)));
        assertEquals(session.getString("refreshToken"), SharedPreferenceUtils.getRefreshToken(context));
    }

    @Test
    public void aRefusedRefreshEndsTheSessionAndClearConfigForgetsIt() throws Exception {
        // The stored refresh token "unknown" is one the login service refuses, so the callback
        // must answer false and the session must end.
        UserDataStore.getInstance().saveUserData(new UserData("13900000006", "old", 7200, "unknown", "", "bearer"));
        SharedPreferenceUtils.setAccessToken(context, "old");
        SharedPreferenceUtils.setRefreshToken(context, "unknown");
        final List<Boolean> answers = new ArrayList<>();
        LoginUtil.refreshToken(activity, answers::add);
        StandIns.waitFor(() -> !answers.isEmpty());
        assertEquals(false, answers.get(0));
        assertFalse(LoginUtil.isLoginSuccess());

        // New tokens are stored after the refusal, so the refresh token reading back as "" shows
        // what clearConfig removes.
        SharedPreferenceUtils.setAccessToken(context, "access-2");
        SharedPreferenceUtils.setRefreshToken(context, "refresh-2");
        LoginUtil.clearConfig(activity);
        assertFalse(LoginUtil.isLoginSuccess());
        assertEquals("", SharedPreferenceUtils.getRefreshToken(context));
    }
}
