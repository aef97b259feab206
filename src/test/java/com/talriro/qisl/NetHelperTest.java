package com.talriro.qisl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talriro.qisl.net.NetCallBack;
import com.talriro.qisl.net.NetHelper;
import com.talriro.qisl.utils.SharedPreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

/** NetHelper through OkHttpClientManager against a tiny server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {
    private HttpServer server;
    private Activity activity;
    /** what the server saw: method, path?query, accessToken header, content type, body */
    private volatile String seen;
    /**
     * Null until Response runs; callback() resets it so each request in a test waits for its own
     * answer.
     */
    private String[] result;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which getAddress().getPort() reads back when
        // wyb.content.url is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Joins the whole request into one line so a test compares it with a single
                // assertEquals; an absent header prints as null, as in type=null for a GET.
                seen = ex.getRequestMethod() + " " + ex.getRequestURI() + " token=" + ex.getRequestHeaders().getFirst("accessToken")
                        + " type=" + ex.getRequestHeaders().getFirst("Content-Type") + " body=" + read(ex.getRequestBody());
                // Paths ending in bad.json get HTML instead of JSON, which the failure test relies
                // on.
                byte[] out = (ex.getRequestURI().getPath().endsWith("bad.json") ? "<html>oops</html>"
                        : "{\"code\":0,\"message\":\"ok\",\"data\":{\"city\":\"杭州\"}}").getBytes("UTF-8");
                // The length sent is the byte count, not the character count, since the Chinese
                // city name takes several UTF-8 bytes per character.
                ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        System.setProperty("wyb.content.url", "http://127.0.0.1:" + server.getAddress().getPort());
        activity = Robolectric.buildActivity(QislActivity.class).setup().get();
        // Stored token that every expected request line shows as token=tok-1.
        SharedPreferenceUtils.setAccessToken(activity, "tok-1");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so later tests do not see this run's port.
        System.clearProperty("wyb.content.url");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Copies until read reports the end of the stream (-1) or returns no bytes.
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return b.toString("UTF-8");
    }

    private NetCallBack callback() {
        result = null;
        return new NetCallBack(activity) {
            @Override
            public void Response(int code, String msg, String objectData, String response) {
                // Fails if the answer reaches Response off the main thread.
                assertTrue("called on the main thread", Looper.myLooper() == Looper.getMainLooper());
                result = new String[]{String.valueOf(code), msg, objectData};
            }
        };
    }

    private String[] await() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (result == null && System.currentTimeMillis() < deadline) {
            // Runs the tasks posted to the main looper, where the answer is delivered, so the loop
            // polls until Response has run or 15 s have passed.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer in time", result);
        return result;
    }

    @Test
    public void getSendsQueryAndTokenAndParsesTheAnswer() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "2");
        // true with a message asks for a loading dialog, which must be showing before the answer
        // and closed after it.
        new NetHelper(activity).get("/WdInsurance/index.json", params, true, "稍候", callback());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue("loading dialog while waiting", loading.isShowing());

        String[] r = await();
        assertEquals("0", r[0]);
        assertEquals("ok", r[1]);
        assertEquals("{\"city\":\"杭州\"}", r[2]);
        // LinkedHashMap keeps a before b in the query; a GET carries no content type and an empty
        // body.
        assertEquals("GET /WdInsurance/index.json?a=1&b=2 token=tok-1 type=null body=", seen);
        assertFalse("loading dialog closed", loading.isShowing());
    }

    @Test
    public void postSendsFormOrStringBodyWithToken() throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("patientId", "7");
        form.put("channel", "app");
        // false asks for no dialog; the map is sent as a URL-encoded form in insertion order.
        new NetHelper(activity).post("/WdInsurance/getHrecordUrl.json", form, false, callback());
        assertEquals("0", await()[0]);
        assertEquals("POST /WdInsurance/getHrecordUrl.json token=tok-1 type=application/x-www-form-urlencoded"
                + " body=patientId=7&channel=app", seen);

        // A String body goes out as JSON with charset utf-8, here empty.
        new NetHelper(activity).post("/WdInsurance/getBottonBanner.json", "", false, callback());
        assertEquals("ok", await()[1]);
        assertEquals("POST /WdInsurance/getBottonBanner.json token=tok-1 type=application/json; charset=utf-8 body=", seen);
    }

    @Test
    public void failuresReachTheCallbackAsMinusOne() throws Exception {
        // The HTML answer cannot be parsed as JSON, so code -1 comes back with the JSON-format
        // message.
        new NetHelper(activity).get("/WdInsurance/bad.json", false, callback());
        String[] r = await();
        assertEquals("-1", r[0]);
        assertEquals("json数据格式错误", r[1]);

        server.stop(0); // nothing listens on the port any more
        // With the server stopped the connection fails, and that failure also reaches Response as
        // -1 rather than as an exception.
        new NetHelper(activity).post("/statistics/visit.json", new LinkedHashMap<String, String>(), false, callback());
        r = await();
        assertEquals("-1", r[0]);
        assertEquals("连接超时", r[1]);
    }
}
