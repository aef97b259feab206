/*
 * Tests the in-app web page screen under Robolectric by playing both the web engine and the page
 * script. Each test opens H5Activity with a url extra, takes the WebViewClient, WebChromeClient,
 * JavaScript bridge and long-press listener that the activity installed on its WebView through the
 * ShadowWebView, and calls them directly with chosen urls, requests, permission requests and
 * file-chooser callbacks. Results are read from the shadow's last loaded url and headers, started
 * intents, toasts, dialogs, the clipboard and the stored token, with the base class's login and
 * local server supplying token and host.
 */
package com.talriro.wyb_android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talriro.qisl.QislActivity;
import com.talriro.qisl.utils.SharedPreferenceUtils;
import com.talriro.wyb_android.Activity.H5Activity;
import com.talriro.wyb_android.Activity.MainActivity;
import com.talriro.wyb_android.Bean.EventBusMessage.LoginMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

/** The web page screen (H5Activity); the page's own calls are made here as its script would. */
public class H5ActivityTest extends ScreenTestBase {

    /**
     * Passes the address in the "url" extra; the empty-link test builds the screen without it.
     */
    private H5Activity open(String url) {
        return Robolectric.buildActivity(H5Activity.class, new Intent(app, H5Activity.class).putExtra("url", url))
                .setup().get();
    }

    private static WebView web(Activity a) {
        // The page view is looked up by id, so every helper below works on the WebView the
        // activity itself configured.
        return a.findViewById(R.id.web_H5Activity);
    }

    private static ShadowWebView page(Activity a) {
        return shadowOf(web(a));
    }

    /** Calls a method of the page bridge "postAppMessage". */
    private static void bridge(Activity a, String method, Object... args) throws Exception {
        // Finds the object registered under that name and invokes the first declared method of the
        // given name that carries @JavascriptInterface, as a page script could; going by
        // reflection keeps the test free of the bridge's type.
        Object bridge = page(a).getJavascriptInterface("postAppMessage");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        // Reached only when no annotated method has that name, for example after a rename or a
        // lost annotation.
        fail("no bridge method " + method);
    }

    /** What the page view does on a long press (Robolectric's WebView provider does not pass it on). */
    private static boolean longPress(Activity a) {
        return shadowOf(web(a)).getOnLongClickListener().onLongClick(web(a));
    }

    /**
     * Minimal request for the HTTP error callback; only the url and the main-frame flag vary,
     * which is how the screen can tell a failed page from a failed sub-resource.
     */
    private static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void emptyUrlClosesWithAHint() {
        // Built with no url extra: the screen must finish at once and show the empty-link toast.
        H5Activity a = Robolectric.buildActivity(H5Activity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals("空链接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageLoadsWithTheCurrentTokenOnly() {
        // A stale accessToken parameter is dropped and the current one appended after the others:
        // /h5/a?accessToken=old&x=1 loads as /h5/a?x=1&accessToken= plus the token.
        H5Activity a = open(server.url() + "/h5/a?accessToken=old&x=1");
        assertEquals(server.url() + "/h5/a?x=1&accessToken=" + token(), page(a).getLastLoadedUrl());
        // Logged out, the old parameter is still removed but none is added, and the fragment stays
        // at the end.
        login("");
        H5Activity b = open(server.url() + "/h5/b?accessToken=old#top");
        assertEquals(server.url() + "/h5/b#top", page(b).getLastLoadedUrl());
    }

    @Test
    public void pageGetsNoPlainHttpContentNorCameraOrMicrophone() {
        H5Activity a = open(server.url() + "/h5/a");
        // Mixed content is never allowed, and a page request for both camera and microphone must
        // be answered with deny.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web(a).getSettings().getMixedContentMode());
        final String[] answer = {"none"};
        page(a).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(server.url()); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] resources) { answer[0] = "granted"; }
            public void deny() { answer[0] = "denied"; }
        });
        assertEquals("denied", answer[0]);
    }

    @Test
    public void urlWithAHashPartGetsTheTokenBeforeIt() {
        H5Activity a = open(server.url() + "/h5/faq#top");
        // The token goes into the query, in front of the fragment: /h5/faq#top becomes
        // /h5/faq?accessToken=...#top.
        assertEquals(server.url() + "/h5/faq?accessToken=" + token() + "#top", page(a).getLastLoadedUrl());
    }

    @Test
    public void loginLinkWhileLoggedInReloadsThePageOnTheRefreshedToken() {
        H5Activity a = open(server.url() + "/h5/a");
        String old = token();
        // A login link while a token exists does not open login: the token is refreshed and the
        // same page reloaded with it, so the poll waits until both have changed.
        page(a).getWebViewClient().shouldOverrideUrlLoading(web(a), "https://portal.healthsite.example/user/login?target=back");
        await("page on the new token", () -> !old.equals(token())
                && (server.url() + "/h5/a?accessToken=" + token()).equals(page(a).getLastLoadedUrl()));
        // The page stays open through the token refresh.
        assertFalse(a.isFinishing());
    }

    @Test
    public void linksAreRouted() {
        H5Activity a = open(server.url() + "/h5/a");
        WebViewClient client = page(a).getWebViewClient();
        // A tel: link is consumed and starts a dial intent for the number; the payment scheme
        // below is handed on with its full url as intent data.
        assertTrue(client.shouldOverrideUrlLoading(web(a), "tel:10086"));
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web(a), "weixin://wap/pay?prepayid=7"));
        assertEquals("weixin://wap/pay?prepayid=7", shadowOf(a).getNextStartedActivity().getDataString());

        // an ordinary link loads here without the old token, with its host as Referer
        assertTrue(client.shouldOverrideUrlLoading(web(a), server.url() + "/h5/next?accessToken=t&y=2"));
        // The old token is stripped from the followed link as well, and the Referer header carries
        // only the scheme and host.
        assertEquals(server.url() + "/h5/next?y=2", page(a).getLastLoadedUrl());
        assertEquals("http://127.0.0.1", page(a).getLastAdditionalHttpHeaders().get("Referer"));

        login("");
        // Logged out, the same login link starts the login screen instead, while the web page
        // stays open.
        client.shouldOverrideUrlLoading(web(a), "https://portal.healthsite.example/user/login?target=back");
        assertEquals("talriro.com.lib_ui.ui.login.WYLoginViewImpl",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.isFinishing());

        // the site's home page ends the web page
        client.shouldOverrideUrlLoading(web(a), "https://portal.healthsite.example/index?accessToken=t");
        assertTrue(a.isFinishing());
    }

    @Test
    public void bridgeSharesLogsOutAndAsksForLogin() throws Exception {
        H5Activity a = open(server.url() + "/h5/a");
        String link = server.url() + "/h5/share?id=1";
        // The share call takes title, image, description, link and a last argument; picking item 1
        // in the share list yields a toast whose link has a target parameter appended.
        bridge(a, "onMenuShare", "标题", server.url() + "/img/share.png", "描述", link, "");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("已分享到微信朋友圈：描述 " + link + "&platment=09", ShadowToast.getTextOfLatestToast());

        // zrbCallService with true logs out: the stored token becomes empty and MainActivity
        // starts as a new task with the old task cleared.
        bridge(a, "zrbCallService", true);
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertEquals("", SharedPreferenceUtils.getAccessToken(app));

        login(USER);
        // gotologin while logged in closes the page; polled because the close may come after a
        // posted step.
        bridge(a, "gotologin", (Object) null);
        await("page closed", a::isFinishing);
    }

    @Test
    public void longPressOnImageCopiesOrSavesIt() {
        H5Activity a = open(server.url() + "/h5/a");
        String img = server.url() + "/img/photo.png";
        // Fakes what lies under the finger: the long-press listener reads the hit test result to
        // get the image url.
        page(a).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
        assertTrue(longPress(a));
        // In the two-choice dialog the second item copies the image url to the clipboard and the
        // first saves the image.
        ShadowDialog.getLatestDialog().findViewById(com.talriro.qisl.R.id.dialog_photo_xiangche).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(img, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        longPress(a);
        ShadowDialog.getLatestDialog().findViewById(com.talriro.qisl.R.id.dialog_photo_paizhao).performClick();
        await("saved", () -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        // The saved image lands in a folder named after the app under the public Pictures
        // directory; exactly one file is expected there.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                app.getString(R.string.app_name));
        assertEquals(1, album.listFiles().length);
    }

    @Test
    public void albumOrCameraFileGoesBackToThePage() {
        H5Activity a = open(server.url() + "/h5/a");
        WebChromeClient chrome = page(a).getWebChromeClient();
        // One-element holder so the lambda can record what the page's callback was given.
        final Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> page = value -> got[0] = value;

        chrome.onShowFileChooser(web(a), page, null);
        ShadowDialog.getLatestDialog().findViewById(com.talriro.qisl.R.id.dialog_photo_xiangche).performClick();
        // The album choice starts a chooser for a result; answering RESULT_OK with a content uri
        // must hand that uri to the page as a one-element array.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got[0]);

        chrome.onShowFileChooser(web(a), page, null);
        ShadowDialog.getLatestDialog().findViewById(com.talriro.qisl.R.id.dialog_photo_paizhao).performClick();
        // The camera choice first asks for permissions with request code 1; only when storage and
        // camera are both granted is the capture intent started.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture output is a FileProvider uri under the app's authority; the camera answers
        // with no data, so the page gets that same uri back.
        Uri photo = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.talriro.wyb_android.fileprovider", photo.getAuthority());
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{photo}, got[0]);
    }

    @Test
    public void refusedCameraOpensNoCameraAndThePageGetsNothing() {
        H5Activity a = open(server.url() + "/h5/a");
        // Starts non-null, so the null read afterwards proves the callback was answered with null
        // after the refusal.
        final Uri[][] got = {new Uri[0]};
        page(a).getWebChromeClient().onShowFileChooser(web(a), value -> got[0] = value, null);
        ShadowDialog.getLatestDialog().findViewById(com.talriro.qisl.R.id.dialog_photo_paizhao).performClick();
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // With the camera refused, whatever is started next must not be the capture intent.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        assertNull(got[0]);
    }

    @Test
    public void errorViewShowsAndRefreshReloads() {
        H5Activity a = open(server.url() + "/h5/a");
        WebViewClient client = page(a).getWebViewClient();
        View error = a.findViewById(R.id.nodata_H5Activity);
        // a missing favicon is no error
        client.onReceivedHttpError(web(a), request(server.url() + "/favicon.ico", false),
                new WebResourceResponse("text/html", "UTF-8", 404, "Not Found", null, null));
        // A 404 on a sub-resource leaves the page up; a 500 on the main frame swaps the web view
        // for the error view with the reason phrase as its tip.
        assertEquals(View.GONE, error.getVisibility());
        client.onReceivedHttpError(web(a), request(server.url() + "/h5/a", true),
                new WebResourceResponse("text/html", "UTF-8", 500, "Server Error", null, null));
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web(a).getVisibility());
        assertEquals("Server Error", text(a, R.id.tv_tip1_nodata_h5));

        // Moves the page off its url, so the reload done by refresh shows up as the last loaded
        // url: the original page with the current token.
        web(a).loadUrl("about:blank");
        a.findViewById(R.id.btn_refresh_nodata_h5).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web(a).getVisibility());
        assertEquals(server.url() + "/h5/a?accessToken=" + token(), page(a).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughThePageThenCloses() {
        H5Activity a = open(server.url() + "/h5/a");
        // With history present, a finished page shows the close button; the back arrow and system
        // back both step back in the page, two goBack calls, instead of closing.
        page(a).setCanGoBack(true);
        page(a).getWebViewClient().onPageFinished(web(a), server.url() + "/h5/b");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_finish_H5Activity).getVisibility());
        a.findViewById(R.id.iv_back_H5Activity).performClick();
        a.onBackPressed();
        assertEquals(2, page(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.tv_finish_H5Activity).performClick();
        assertTrue(a.isFinishing());

        H5Activity b = open(server.url() + "/h5/b");
        page(b).setCanGoBack(false);
        // Without history, the back arrow closes the screen.
        b.findViewById(R.id.iv_back_H5Activity).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void loginReloadsThePageWithTheNewToken() {
        login("");
        H5Activity a = open(server.url() + "/h5/a");
        // Opened logged out, so the first load carries no token; the LoginMessageEvent posted
        // below on the default EventBus makes the screen reload with the new one.
        assertEquals(server.url() + "/h5/a", page(a).getLastLoadedUrl());
        login(USER);
        EventBus.getDefault().post(new LoginMessageEvent());
        assertEquals(server.url() + "/h5/a?accessToken=" + token(), page(a).getLastLoadedUrl());
    }

    @Test
    public void qislActivityIsDeclaredAndStartsByIntent() {
        // Resolving the explicit class name checks that the manifest declares QislActivity;
        // building it from that intent must leave it running.
        Intent intent = new Intent().setClassName(app, QislActivity.class.getName());
        assertEquals(QislActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity a = Robolectric.buildActivity(QislActivity.class, intent).setup().get();
        assertFalse(a.isFinishing());
    }
}
