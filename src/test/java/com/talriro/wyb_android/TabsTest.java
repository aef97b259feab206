package com.talriro.wyb_android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.talriro.qisl.utils.SharedPreferenceUtils;
import com.talriro.wyb_android.Activity.MainActivity;
import com.talriro.wyb_android.Fragment.Fragment2;
import com.talriro.wyb_android.Fragment.Fragment5;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.login.open.bean.WYLoginResultInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tabs 2 and 3 (Fragment2, Fragment5): login first, then the web page of the stored URL.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    private static final String LOGIN_SCREEN = "talriro.com.lib_ui.ui.login.WYLoginViewImpl";
    private Context context;

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() throws Exception {
        // An earlier test may have left the content URL pointing at the dead service.
        StandIns.contentUp(true);
        // The preferences helper keeps the first context it saw, so it is reset before this test's
        // app reads it.
        StandIns.freshPreferences();
        context = RuntimeEnvironment.getApplication();
    }

    /** Logs mobile in at the login stand-in and tells the app, as the unified login screen does; gives the token. */
    private static String logIn(String mobile) throws Exception {
        JSONObject session = StandIns.session(mobile);
        WYLoginResultInfo info = new WYLoginResultInfo();
        info.setAccessToken(session.getString("accessToken"));
        info.setRefreshToken(session.getString("refreshToken"));
        // getListener gives back the callback the app registered with WYLoginSDK; calling
        // onLoginSuccess plays the login screen's result.
        WYLoginSDK.getInstance().getListener().onLoginSuccess(info);
        return info.getAccessToken();
    }

    /**
     * Matches the exact class only, not subclasses; null means the tab's fragment was never added.
     */
    private static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.getClass() == type) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String page(Fragment fragment) {
        // Both fragments are read through the web view id web_Fragment2. getLastLoadedUrl stays
        // null until a page is loaded.
        return shadowOf((WebView) fragment.getView().findViewById(R.id.web_Fragment2)).getLastLoadedUrl();
    }

    private MainActivity startWithBar() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty third URL shows the bottom bar's data has arrived and been saved.
        StandIns.waitFor(() -> !SharedPreferenceUtils.getURL_THREE(context).isEmpty());
        return activity;
    }

    @Test
    public void theTabsAskForLoginFirst() throws Exception {
        MainActivity activity = startWithBar();
        activity.findViewById(R.id.ll_pager_two).performClick();
        // getNextStartedActivity consumes the intent it returns, so the check after the second tap
        // sees that tap's intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LOGIN_SCREEN, next.getComponent().getClassName());
        activity.findViewById(R.id.ll_pager_three).performClick();
        assertEquals(LOGIN_SCREEN, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Idling runs any pending fragment transactions, so the nulls show the taps added no tab.
        shadowOf(activity.getMainLooper()).idle();
        assertNull(fragment(activity, Fragment2.class));
        assertNull(fragment(activity, Fragment5.class));
    }

    @Test
    public void loggedInTheTabsShowTheirStoredPagesWithTheToken() throws Exception {
        MainActivity activity = startWithBar();
        String token = logIn("13900000002");
        activity.findViewById(R.id.ll_pager_two).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Fragment2 two = fragment(activity, Fragment2.class);
        assertTrue(two.isVisible());
        assertEquals(StandIns.content.url() + "/h5/policy?accessToken=" + token, page(two));

        activity.findViewById(R.id.ll_pager_three).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Fragment5 three = fragment(activity, Fragment5.class);
        // Switching tabs hides the previous fragment rather than removing it.
        assertTrue(three.isVisible() && two.isHidden());
        assertEquals(StandIns.content.url() + "/h5/mutual?accessToken=" + token, page(three));
    }

    @Test
    public void aTabShownFirstLoadsItsPageOnceLoggedIn() throws Exception {
        // Only tab 2 in the bar (from the cache, the service being down): it is shown at start.
        StandIns.contentUp(false);
        // With the service down, the bar comes from this cached entry, which lists only position
        // 2, so tab 2 is shown at start. The expected URL below is built from this cached URL.
        SharedPreferenceUtils.setBottomBanner(context, "{\"data\":[{\"position\":2,\"url\":\"http://127.0.0.1:9/h5/policy\"}]}");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment and its view come after startup steps run on the looper, so the test polls
        // for both.
        StandIns.waitFor(() -> fragment(activity, Fragment2.class) != null && fragment(activity, Fragment2.class).getView() != null);
        Fragment2 two = fragment(activity, Fragment2.class);
        assertEquals(LOGIN_SCREEN, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logged out, tab 2 opened the login screen and loaded no page.
        assertNull(page(two));

        String token = logIn("13900000003");
        // Idling lets the work triggered by the login run before the page is read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:9/h5/policy?accessToken=" + token, page(two));
    }
}
