/*
 * Drives the "me" tab (Fragment4) of MainActivity and the settings screen, using ScreenTestBase's
 * login, server, await and view helpers. openMeTab starts the launcher and waits for its
 * fragments. It then clicks the fourth tab, waits for Fragment4's view and its first row container
 * to fill, and lays the view out so that pager pages and rows exist as children. Tests then read
 * the header, contact pages and banner rows, click them and compare the H5 URL opened. The users
 * vary: a verified user with two contacts, an unverified user, an expired session that recovers
 * after refresh, and an empty user for the logged-out case.
 */
package com.talriro.wyb_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talriro.wyb_android.Activity.MainActivity;
import com.talriro.wyb_android.Activity.SetActivity;
import com.talriro.wyb_android.Fragment.Fragment4;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The "me" tab (Fragment4) in the launcher, and settings. */
public class MeTabTest extends ScreenTestBase {
    /**
     * Both are set by openMeTab and read by the tests after it returns.
     */
    private MainActivity main;
    private View me;

    /** Starts the launcher as the given user and shows the "me" tab once its profile is in. */
    private void openMeTab(String user) {
        login(user);
        openMeTab();
    }

    private void openMeTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragments are added after setup returns, so clicking the tab before this wait could find
        // no tab content.
        await("tabs", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        main.findViewById(R.id.ll_pager_four).performClick();
        // The fragment is looked up again on each check because it may not be added or have a view
        // yet.
        await("me tab", () -> fragment4() != null && fragment4().getView() != null);
        me = fragment4().getView();
        // A child in the first row container shows that the profile answer has been applied;
        // layout follows so the children have been measured and placed.
        await("profile", () -> ((ViewGroup) me.findViewById(R.id.ll_container1_Fragment4)).getChildCount() > 0);
        layout(me);
    }

    /**
     * Linear search of the support fragment manager's fragments; null while no Fragment4 has been
     * added.
     */
    private Fragment fragment4() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment4) {
                return f;
            }
        }
        return null;
    }

    /** The contacts pager's page whose name label starts with name. */
    private View page(String name) {
        ViewPager pager = me.findViewById(R.id.viewpager_Fragment4);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView label = pager.getChildAt(i).findViewById(R.id.tv_name_item_Fragment4);
            if (label == null ? name == null : name != null && label.getText().toString().startsWith(name)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + name);
    }

    /**
     * Child at index of a row container; getChildAt gives null past the end.
     */
    private View row(int container, int index) {
        return ((ViewGroup) me.findViewById(container)).getChildAt(index);
    }

    @Test
    public void verifiedUserSeesHeaderContactsAndBannerRows() {
        openMeTab(USER);
        assertEquals(View.VISIBLE, shown(me, R.id.ll_contacts_Fragment4));
        assertEquals(View.GONE, shown(me, R.id.ll_nocontacts_Fragment4));
        assertEquals("张伟", text(me, R.id.tv_name_Fragment4));
        assertEquals(USER, text(me, R.id.tv_mobile_contact_Fragment4));
        // two contacts and the add page, one dot each
        assertEquals(3, ((ViewPager) me.findViewById(R.id.viewpager_Fragment4)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) me.findViewById(R.id.ll_pointcontainer_Fragment4)).getChildCount());
        // The label reads name, age and sex, as the next assertion shows, so pages are matched by
        // their name prefix.
        View zhang = page("张伟");
        assertEquals("张伟 35岁 男", text(zhang, R.id.tv_name_item_Fragment4));
        assertEquals(View.VISIBLE, shown(zhang, R.id.iv_isdefault_item_Fragment4));
        assertEquals("A", text(zhang, R.id.tv_bloodType_item_Fragment4));
        View li = page("李娜");
        // The second contact is not the default, and its missing weight and blood type show
        // placeholder texts instead of values.
        assertEquals(View.GONE, shown(li, R.id.iv_isdefault_item_Fragment4));
        assertEquals("无", text(li, R.id.tv_weight_item_Fragment4));
        assertEquals("不详", text(li, R.id.tv_bloodType_item_Fragment4));

        assertEquals("查看余额", text(row(R.id.ll_container1_Fragment4, 0), R.id.tv_additional_item_fragment4));
        // The second container gets five rows from the banner groups.
        assertEquals(5, ((ViewGroup) me.findViewById(R.id.ll_container2_Fragment4)).getChildCount());
        View appointments = row(R.id.ll_container2_Fragment4, 0);
        assertEquals("我的预约", text(appointments, R.id.tv_title_item_fragment4));
        appointments.performClick();
        assertEquals(server.url() + "/h5/appointments", h5Url(main));
        row(R.id.ll_container3_Fragment4, 0).performClick();
        assertEquals(server.url() + "/h5/contacts", h5Url(main));
    }

    @Test
    public void twoBannerGroupsFillTheFirstTwoRowsOnly() {
        // getField reaches the server's profile object; removing index 2 of bannerList leaves two
        // groups, so the second container keeps its five rows and the third gets none.
        ReflectionHelpers.<JsonObject>getField(server, "profile").getAsJsonArray("bannerList").remove(2);
        openMeTab(USER);
        assertEquals(5, ((ViewGroup) me.findViewById(R.id.ll_container2_Fragment4)).getChildCount());
        assertEquals(0, ((ViewGroup) me.findViewById(R.id.ll_container3_Fragment4)).getChildCount());
    }

    @Test
    public void expiredSessionFallsBackRefreshesAndShowsTheProfileAgain() {
        login(USER);
        String expired = token();
        // With expired access tokens the tab first shows the logged-out header while the token is
        // refreshed in the background.
        StandIns.login.expireAccessTokens();
        openMeTab();
        assertEquals(View.VISIBLE, shown(me, R.id.ll_nocontacts_Fragment4));
        assertEquals("登录/注册", text(me, R.id.tv_mobile_nocontact_Fragment4));
        await("refreshed token", () -> !expired.equals(token()));

        // Leaving the tab and returning loads the profile again, now with the refreshed token.
        main.findViewById(R.id.ll_pager_one).performClick();
        main.findViewById(R.id.ll_pager_four).performClick();
        await("profile", () -> "张伟".equals(text(me, R.id.tv_name_Fragment4)));
        assertEquals(View.VISIBLE, shown(me, R.id.ll_contacts_Fragment4));
    }

    @Test
    public void unverifiedUserSeesRealNamePromptAndOnlyTheAddPage() {
        openMeTab(NEW_USER);
        assertEquals(View.GONE, shown(me, R.id.ll_contacts_Fragment4));
        assertEquals(View.VISIBLE, shown(me, R.id.ll_nocontacts_Fragment4));
        assertEquals(NEW_USER, text(me, R.id.tv_mobile_nocontact_Fragment4));
        assertEquals(View.VISIBLE, shown(me, R.id.tv_gotorealname_Fragment1));
        // One page only, the add page, which has no name label, so page(null) finds it.
        assertEquals(1, ((ViewPager) me.findViewById(R.id.viewpager_Fragment4)).getAdapter().getCount());
        page(null).performClick();
        assertEquals(server.url() + "/h5/contacts/add", h5Url(main));
    }

    @Test
    public void contactPageOpensItsHealthRecord() {
        openMeTab(USER);
        page("李娜").performClick();
        // The health record URL carries the contact's patient id as the patientId query parameter.
        assertEquals(server.url() + "/h5/hrecord?patientId=p1002", h5Url(main));
    }

    @Test
    public void settingsOpenWithTheRealNameUrlAndGoBack() {
        openMeTab(USER);
        me.findViewById(R.id.iv_set_Fragment4).performClick();
        // awaitOpened waits for SetActivity to be started; its intent carries the real-name URL,
        // which SetActivity passes on to the H5 page.
        Intent intent = awaitOpened(main, SetActivity.class);
        assertEquals(server.url() + "/h5/realname", intent.getStringExtra("url"));

        // The captured intent starts a real SetActivity so that its own clicks can be tested.
        SetActivity set = Robolectric.buildActivity(SetActivity.class, intent).setup().get();
        set.findViewById(R.id.rl_realname_SetActivity).performClick();
        assertEquals(server.url() + "/h5/realname", h5Url(set));
        set.findViewById(R.id.iv_back_SetActivity).performClick();
        assertTrue(set.isFinishing());
    }

    @Test
    public void loggedOutSettingsAskForLogin() {
        // An empty user stands for being logged out, so settings send the user to the login SDK's
        // screen instead of opening.
        openMeTab("");
        me.findViewById(R.id.iv_set_Fragment4).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("talriro.com.lib_ui.ui.login.WYLoginViewImpl", next.getComponent().getClassName());
    }
}
