package com.talriro.wyb_android;

import com.talriro.qisl.utils.SharedPreferenceUtils;
import com.talriro.stubs.ContentStandIn;
import com.talriro.stubs.LoginStandIn;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import talriro.com.login.manager.UserDataStore;
import talriro.com.login.server.entity.UserData;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The app tests' stand-ins on 127.0.0.1 and their shared steps (not a test).
 */
final class StandIns {
    static ContentStandIn content;
    static LoginStandIn login;
    /** A content service that is gone: connections to it are refused. */
    static String deadUrl;

    /** Starts the stand-ins once and points the app at them; call before the app is created. */
    static synchronized void start() throws Exception {
        if (content == null) {
            content = ContentStandIn.start();
            login = LoginStandIn.start();
            ContentStandIn gone = ContentStandIn.start();
            deadUrl = gone.url();
            gone.stop();
        }
        contentUp(true);
        System.setProperty("wyb.login.url", login.baseUrl());
    }

    static void contentUp(boolean up) {
        System.setProperty("wyb.content.url", up ? content.url() : deadUrl);
    }

    /**
     * SharedPreferenceUtils keeps the preferences of the first context it saw; each test has a new
     * application, so the test forgets them before the app starts.
     */
    static void freshPreferences() throws Exception {
        Field instance = SharedPreferenceUtils.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Pumps the main looper until done is true, at most 10 s (answers come over HTTP). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Logs mobile in at the login stand-in with a login code, as the code login screen would (a new
     * mobile is registered by it), and returns the session it opened (accessToken, refreshToken,
     * expiresIn). The login SDK keeps it like after a login.
     */
    static JSONObject session(String mobile) throws Exception {
        call("sendvcode", "vcodeType=login&checkRegisterMobile=1&mobile=" + mobile);
        JSONObject data = new JSONObject(call("login", "mobile=" + mobile)).getJSONObject("data");
        UserDataStore.getInstance().saveUserData(new UserData(mobile, data.getString("accessToken"),
                data.getLong("expiresIn"), data.getString("refreshToken"), data.getString("openId"), data.getString("tokenType")));
        return data;
    }

    private static String call(String method, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(login.baseUrl()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("method", "talriro.user.sdk." + method);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }
}
