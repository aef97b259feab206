package com.talriro.wyb_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.talriro.qisl.utils.SharedPreferenceUtils;
import com.talriro.stubs.ContentStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import talriro.com.login.manager.UserDataStore;

/** The screen tests' set-up: the content stand-in on 127.0.0.1 and a stored login. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    /** Known to the stand-in: verified, two contacts, credit and three loan orders. */
    protected static final String USER = "13800138000";
    /** Unknown to the stand-in: unverified, no contacts, no credit, no orders. */
    protected static final String NEW_USER = "13900000000";
    protected ContentStandIn server;
    protected Context app;

    /** The login stand-in, set before the app is created. */
    @BeforeClass
    public static void startLogin() throws Exception {
        StandIns.start();
    }

    @Before
    public void startStandIn() throws Exception {
        server = ContentStandIn.start();
        System.setProperty("wyb.content.url", server.url());
        app = RuntimeEnvironment.getApplication();
        // The launcher's delayed location step reads the last fix instead of opening the permission
        // request, which would stand before the screen a test waits for (MainActivityTest asks).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both stores outlive a test: the app's preferences keep the first application's, and the
        // login SDK keeps its session (whose refresh token would reach the login service).
        StandIns.freshPreferences();
        UserDataStore.getInstance().clearUserData();
        login(USER);
    }

    @After
    public void stopStandIn() {
        server.stop();
        System.clearProperty("wyb.content.url");
    }

    /** Logs mobile in at the login stand-in and stores its tokens as a finished login does; "" is logged out. */
    protected void login(String mobile) {
        String access = "";
        String refresh = "";
        if (mobile.isEmpty()) {
            UserDataStore.getInstance().clearUserData();
        } else {
            try {
                JSONObject session = StandIns.session(mobile);
                access = session.getString("accessToken");
                refresh = session.getString("refreshToken");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        SharedPreferenceUtils.setAccessToken(app, access);
        SharedPreferenceUtils.setRefreshToken(app, refresh);
    }

    /** The stored access token. */
    protected String token() {
        return SharedPreferenceUtils.getAccessToken(app);
    }

    /** Pumps the main looper until cond holds, for at most 10 s (StandIns.waitFor). */
    protected static void await(String what, BooleanSupplier cond) {
        try {
            StandIns.waitFor(cond::getAsBoolean);
        } catch (AssertionError e) {
            throw new AssertionError("timed out waiting for " + what);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the next screen the activity opens and checks which it is. */
    protected static Intent awaitOpened(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        await(screen.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The URL a web page was opened with. */
    protected static String h5Url(Activity from) {
        return awaitOpened(from, com.talriro.wyb_android.Activity.H5Activity.class).getStringExtra("url");
    }

    /** What a pull on the layout does once it passes the trigger distance. */
    protected static void pull(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /** Lays a view out on a 480x1600 screen, so lists and pagers make their rows. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }
}
