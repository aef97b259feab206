/*
 * Starts MainActivity under Robolectric and checks what it does at start and exit. It covers the
 * bottom bar read from content and cached in preferences, the fallback to the cached bar or to a
 * no-data view with a refresh button, the delayed token refresh, exit through a confirm dialog and
 * the city shown from location. Location tests give the shadow LocationManager a provider,
 * permissions and a last known fix, and install CityGeocoder through @Config. That shadow answers
 * 杭州市 and records the coordinates and thread of its last call. StandIns starts once per class;
 * each test sets content up and clears preferences before starting its own activity.
 */
package com.talriro.wyb_android;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talriro.qisl.utils.SharedPreferenceUtils;
import com.talriro.wyb_android.Activity.MainActivity;
import com.talriro.wyb_android.Activity.SetActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start and bottom bar, token refresh, exit and location of MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() throws Exception {
        StandIns.contentUp(true);
        StandIns.freshPreferences();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() runs create, start and resume before the activity is returned.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bottomBarComesFromTheServiceAndIsCached() throws Exception {
        final MainActivity activity = start();
        // The cache is written asynchronously; once the bottom banner preference is non-empty, the
        // two page URLs must be the content server's base URL plus their paths.
        StandIns.waitFor(() -> !SharedPreferenceUtils.getBottomBanner(context).isEmpty());
        assertEquals(StandIns.content.url() + "/h5/policy", SharedPreferenceUtils.getURL_TWO(context));
        assertEquals(StandIns.content.url() + "/h5/mutual", SharedPreferenceUtils.getURL_THREE(context));
        // With the service answering, all four tab entries are visible and the no-data view is
        // hidden.
        for (int id : new int[]{R.id.ll_pager_one, R.id.ll_pager_two, R.id.ll_pager_three, R.id.ll_pager_four}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.include_nodata_MainActivity).getVisibility());
    }

    @Test
    public void onFailureTheCachedBarIsUsed() throws Exception {
        StandIns.contentUp(false);
        // The cached bar holds only positions 1 and 4; with content down the activity must build
        // from it, so tabs two and three are hidden and the titles come from the cache.
        SharedPreferenceUtils.setBottomBanner(context,
                "{\"data\":[{\"position\":1,\"title\":\"Home\"},{\"position\":4,\"title\":\"Me\"}]}");
        final MainActivity activity = start();
        StandIns.waitFor(() -> "Home".equals(text(activity, R.id.tv_shouye)));
        assertEquals("Me", text(activity, R.id.tv_wode));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_pager_two).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_pager_three).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.include_nodata_MainActivity).getVisibility());
    }

    @Test
    public void withNeitherTheNoDataViewRefreshes() throws Exception {
        StandIns.contentUp(false);
        // With neither service nor cache the no-data view appears; turning content up and pressing
        // its refresh button must hide it and bring back the tabs.
        final MainActivity activity = start();
        final View noData = activity.findViewById(R.id.include_nodata_MainActivity);
        StandIns.waitFor(() -> noData.getVisibility() == View.VISIBLE);

        StandIns.contentUp(true);
        activity.findViewById(R.id.btn_refresh_nodata_act).performClick();
        StandIns.waitFor(() -> noData.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_pager_three).getVisibility());
    }

    @Test
    public void aSecondAfterStartTheTokenIsRefreshedWhenLoggedIn() throws Exception {
        JSONObject session = StandIns.session("13900000001");
        SharedPreferenceUtils.setAccessToken(context, session.getString("accessToken"));
        SharedPreferenceUtils.setRefreshToken(context, session.getString("refreshToken"));
        final int before = StandIns.login.calls("refreshtoken");
        start();
        // idle runs only tasks already due, so the refresh count is unchanged right after start;
        // advancing the clock one second lets the delayed refresh run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, StandIns.login.calls("refreshtoken"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The refresh must both replace the stored access token and count exactly one more
        // refreshtoken call.
        StandIns.waitFor(() -> !session.getString("accessToken").equals(SharedPreferenceUtils.getAccessToken(context)));
        assertEquals(before + 1, StandIns.login.calls("refreshtoken"));
    }

    @Test
    public void backAsksThenClosesEveryActivity() {
        MainActivity main = start();
        // A second activity is started so the test can check that confirming exit finishes it as
        // well, not only MainActivity.
        SetActivity other = Robolectric.buildActivity(SetActivity.class).setup().get();
        // Back only shows a dialog and leaves MainActivity running; clicking the dialog's
        // tv_confirm view is what finishes both.
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());

        ShadowDialog.getLatestDialog().findViewById(com.talriro.qisl.R.id.tv_confirm).performClick();
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    /**
     * The geocoder of the tests: every place is in 杭州市; it keeps the last coordinates asked and
     * whether it was asked on the main thread.
     */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static so the test can read them after the activity's call; asked is reset to null
         * before each start in startWithLocation.
         */
        static String asked;
        static boolean onMainThread;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            asked = latitude + "," + longitude;
            // Comparing loopers records whether the lookup ran on the main thread; the location
            // tests expect it did not.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            // One address with locality 杭州市 is returned whatever coordinates are asked.
            Address address = new Address(Locale.CHINA);
            address.setLocality("杭州市");
            return Collections.singletonList(address);
        }
    }

    /**
     * Grants both location permissions, enables the network provider with lastKnown as its fix
     * (null for none), starts the activity, waits for the home location label and then advances
     * the clock one second for delayed location work.
     */
    private MainActivity startWithLocation(Location lastKnown) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, lastKnown);
        CityGeocoder.asked = null;
        final MainActivity activity = start();
        // The label only exists once the home fragment's view is in place.
        StandIns.waitFor(() -> activity.findViewById(R.id.tv_lacation_Fragment1) != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void theHomeShowsTheCityOfTheLastKnownLocation() throws Exception {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(30.27);
        location.setLongitude(120.15);
        MainActivity activity = startWithLocation(location);
        StandIns.waitFor(() -> "杭州市".equals(text(activity, R.id.tv_lacation_Fragment1)));
        assertFalse(CityGeocoder.onMainThread);
        // The fix is stored as latitude and longitude joined by "-": 30.27 and 120.15 give
        // "30.27-120.15".
        assertEquals("30.27-120.15", SharedPreferenceUtils.getLocation(context));
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void withoutAFixTheStoredLocationIsUsed() throws Exception {
        // With no fix, the stored "31.23-121.47" must be split back into the pair the geocoder
        // receives, 31.23 and 121.47.
        SharedPreferenceUtils.setLocation(context, "31.23-121.47");
        MainActivity activity = startWithLocation(null);
        StandIns.waitFor(() -> "杭州市".equals(text(activity, R.id.tv_lacation_Fragment1)));
        assertEquals("31.23,121.47", CityGeocoder.asked);

        // west of Greenwich
        SharedPreferenceUtils.setLocation(context, "40.71--74.01");
        // A negative longitude puts its sign next to the separator, giving "40.71--74.01"; the
        // split must still yield latitude 40.71 and longitude -74.01.
        startWithLocation(null);
        StandIns.waitFor(() -> "40.71,-74.01".equals(CityGeocoder.asked));
    }

    @Test
    public void withAProviderButNoPermissionTheLocationIsAskedFor() throws Exception {
        // The provider is on but no permission is granted; after a second the activity must
        // request ACCESS_FINE_LOCATION with request code 1.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity activity = start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
    }
}
