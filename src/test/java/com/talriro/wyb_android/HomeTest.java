/*
 * Runs MainActivity under Robolectric and checks its home page (Fragment1) against the content
 * served through StandIns. It covers which sections show, what the message icon, grid entries and
 * activity image start, what a failed pull-to-refresh leaves visible, and that the banner stops
 * turning after destroy. StandIns.start runs once per class. Each test first sets content up,
 * clears preferences and waits until the grid adapter holds items, so every test begins from a
 * loaded home page. The helpers read text, visibility and grid item views by id from that
 * activity.
 */
package com.talriro.wyb_android;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriro.qisl.utils.SharedPreferenceUtils;
import com.talriro.wyb_android.Activity.H5Activity;
import com.talriro.wyb_android.Activity.MainActivity;
import com.talriro.wyb_android.Activity.MessageActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.login.open.bean.WYLoginResultInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page (Fragment1) from /WdInsurance/index.json.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Kept next to the activity so a test can drive the lifecycle (pause, stop, destroy) after
     * setup.
     */
    private ActivityController<MainActivity> main;
    private MainActivity activity;

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void setUp() throws Exception {
        // Content is set up before the activity starts, so the first load succeeds; a test that
        // needs failure switches it off only afterwards.
        StandIns.contentUp(true);
        StandIns.freshPreferences();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        // setup() returns before the home content arrives, so each test waits for a non-empty grid
        // adapter before reading the page; findViewById can give null until the fragment's view
        // exists, hence the null check.
        StandIns.waitFor(() -> {
            RecyclerView grid = activity.findViewById(R.id.recycler_Fragment1);
            return grid != null && grid.getAdapter().getItemCount() > 0;
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
     * only works for items already bound, such as position 0 after setUp.
     */
    private View gridItem(int position) {
        RecyclerView grid = activity.findViewById(R.id.recycler_Fragment1);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void everySectionIsShownAndTheMessageIconOpensMessages() {
        // The counts 3, 4 and 3 and the titles below all come from the index content served for
        // the first load.
        assertEquals(3, ((LinearLayout) activity.findViewById(R.id.ll_pointcontainer_Fragment1)).getChildCount());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recycler_Fragment1)).getAdapter().getItemCount());
        assertEquals("预约挂号", ((TextView) gridItem(0).findViewById(R.id.tv_title_item_grid_f1)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.ll_notice_Fragment1));
        assertEquals(View.VISIBLE, visibility(R.id.iv_appactivity_Fragment1));
        assertEquals("精选保险", text(R.id.tv_title_bx_Fragment1));
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recycleview_Fragment1)).getAdapter().getItemCount());
        assertEquals("名医门诊", text(R.id.tv_appclinic_title_Fragment1));
        assertEquals("门诊费用报销", text(R.id.tv_title1_appoutpatient_Fragment1));
        assertEquals("体检报告解读", text(R.id.tv_title2_appwelfare_Fragment1));

        // The message icon must start MessageActivity with extra type 1; getIntExtra falls back to
        // 0, so a missing extra fails the check.
        activity.findViewById(R.id.iv_message_Fragment1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void aFailedPullToRefreshShowsThePlaceholdersAndAToast() throws Exception {
        // Content goes down after the first load, so the placeholders and the toast can only come
        // from the refresh that follows.
        StandIns.contentUp(false);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.SwipeRefreshLayout_Fragment1);
        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // reflection fetches it and onRefresh is called directly, without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The placeholder turning visible marks the end of the failed reload; the GONE checks
        // after it only hold once that has happened.
        StandIns.waitFor(() -> visibility(R.id.ll_defaul_appbiz_Fragment1) == View.VISIBLE);
        assertEquals(View.GONE, visibility(R.id.recycler_Fragment1));
        assertEquals(View.GONE, visibility(R.id.ll_notice_Fragment1));
        assertEquals(View.GONE, visibility(R.id.iv_appactivity_Fragment1));
        assertEquals(View.GONE, visibility(R.id.rl_bx_title_Fragment1));
        assertEquals(View.GONE, visibility(R.id.ll_content_appwelfare_Fragment1));
        assertTrue(ShadowToast.showedToast("数据加载失败"));

        // a banner still shown opens nothing for a logged-in user
        SharedPreferenceUtils.setAccessToken(activity, StandIns.session("13900000005").getString("accessToken"));
        ViewPager banner = activity.findViewById(R.id.view_pager_banner_Fragment1);
        // Laid out first so the pager has its page views as children and index 0 can be clicked.
        ScreenTestBase.layout(banner);
        banner.getChildAt(0).performClick();
        // getNextStartedActivity gives null when nothing was started since the last call, so null
        // proves the click opened nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPullToRefreshKeepsOneDividerBetweenInsurances() {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.SwipeRefreshLayout_Fragment1);
        // The wait ends when the layout no longer reports refreshing, which is when the reloaded
        // insurance list is in place.
        ScreenTestBase.pull(refresh);
        ScreenTestBase.await("refreshed", () -> !refresh.isRefreshing());
        // Exactly one decoration after a reload shows that the refresh does not stack a second
        // divider on the one from the first load.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycleview_Fragment1)).getItemDecorationCount());
    }

    @Test
    public void theBannerStopsTurningWhenTheScreenIsClosed() {
        ViewPager banner = activity.findViewById(R.id.view_pager_banner_Fragment1);
        // idleMainLooper moves the main looper clock three seconds, enough for one turn, so the
        // page goes from page to page + 1.
        int page = banner.getCurrentItem();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(page + 1, banner.getCurrentItem());
        // After destroy another three seconds must leave the page unchanged, which only holds if
        // the turning timer ends with the screen.
        main.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(page + 1, banner.getCurrentItem());
    }

    @Test
    public void entriesAskForLoginThenOpenTheirPageAndCountTheVisit() throws Exception {
        // With fresh preferences nobody is logged in, so the first grid entry opens the login
        // SDK's screen, checked by class name, instead of its page.
        gridItem(0).performClick();
        assertEquals("talriro.com.lib_ui.ui.login.WYLoginViewImpl",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Calling the login SDK's listener directly completes a login without going through the
        // login screen.
        WYLoginResultInfo info = new WYLoginResultInfo();
        info.setAccessToken(StandIns.session("13900000004").getString("accessToken"));
        WYLoginSDK.getInstance().getListener().onLoginSuccess(info);
        // The visit count is read before the click because it is reported asynchronously; waitFor
        // then expects exactly one more.
        final int before = StandIns.content.visits("appbiz_201");
        gridItem(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(StandIns.content.url() + "/h5/register", next.getStringExtra("url"));
        StandIns.waitFor(() -> StandIns.content.visits("appbiz_201") == before + 1);

        // The same click-then-count check for the activity image, which has its own visit key.
        final int activityVisits = StandIns.content.visits("appactivity_301");
        activity.findViewById(R.id.iv_appactivity_Fragment1).performClick();
        assertEquals(StandIns.content.url() + "/h5/activity/301",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        StandIns.waitFor(() -> StandIns.content.visits("appactivity_301") == activityVisits + 1);
    }
}
