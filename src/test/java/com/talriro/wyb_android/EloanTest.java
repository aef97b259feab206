/*
 * Robolectric tests of the e-loan home and the loan order list, run against the base class's local
 * server and its test users. openEloan logs a user in, builds EloanActivity and waits until the
 * product container has children, the sign used here that the page's data has arrived; the tests
 * then read texts, visibilities and child counts by id or follow clicks to the web page and the
 * order list. The controller of the last screen openEloan built is kept in a field, so the banner
 * test can drive that screen through pause, stop and destroy.
 */
package com.talriro.wyb_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.talriro.wyb_android.Activity.EloanActivity;
import com.talriro.wyb_android.Activity.LoanListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The e-loan home (EloanActivity) and the loan orders (LoanListActivity). */
public class EloanTest extends ScreenTestBase {

    /**
     * Controller of the most recent openEloan call; only the lifecycle test uses it.
     */
    private ActivityController<EloanActivity> eloan;

    private EloanActivity openEloan(String user) {
        login(user);
        eloan = Robolectric.buildActivity(EloanActivity.class).setup();
        EloanActivity a = eloan.get();
        // Reading texts before the products are added could see the layout's default values
        // instead of the server's answer.
        await("e-loan page", () -> a.findViewById(R.id.ll_loanProductcontainer_EloanActivity) instanceof ViewGroup
                && ((ViewGroup) a.findViewById(R.id.ll_loanProductcontainer_EloanActivity)).getChildCount() > 0);
        return a;
    }

    private static View product(EloanActivity a, int index) {
        // Child at index in the product container; only valid after openEloan has seen the
        // container filled.
        return ((ViewGroup) a.findViewById(R.id.ll_loanProductcontainer_EloanActivity)).getChildAt(index);
    }

    @Test
    public void limitCardFollowsStatusWithBannersNoticesAndProducts() {
        // an unpaid order: repay
        EloanActivity a = openEloan(USER);
        // USER has an unpaid order: the card shows the amount due, hides the second title and
        // offers repayment.
        assertEquals("待还金额(元)", text(a, R.id.tv_title1_loanLimit_EloanActivity));
        assertEquals("5000.00", text(a, R.id.tv_limit_EloanActivity));
        assertEquals(View.GONE, a.findViewById(R.id.tv_title2_loanLimit_EloanActivity).getVisibility());
        assertEquals("立即还款", text(a, R.id.btn_getmoney_EloanActivity));
        // The point container and the product container each get two children built from the
        // server's answer for this user.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_pointcontainer_EloanActivity)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_notice_EloanActivity).getVisibility());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_loanProductcontainer_EloanActivity)).getChildCount());

        // no credit yet: apply
        EloanActivity b = openEloan(NEW_USER);
        // NEW_USER has no credit yet: the card shows the highest limit with a rate line and an
        // apply button.
        assertEquals("最高可借额度(元)", text(b, R.id.tv_title1_loanLimit_EloanActivity));
        assertEquals("50000", text(b, R.id.tv_limit_EloanActivity));
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_title2_loanLimit_EloanActivity).getVisibility());
        assertEquals("日利率低至0.03%", text(b, R.id.tv_title2_loanLimit_EloanActivity));
        assertEquals("立即用钱", text(b, R.id.btn_getmoney_EloanActivity));
    }

    @Test
    public void borrowRepayAndProductOpenTheirPages() {
        EloanActivity apply = openEloan(NEW_USER);
        apply.findViewById(R.id.btn_getmoney_EloanActivity).performClick();
        // The main button's target depends on the state: the apply page with a product id for a
        // new user, the repay page with the order number for a user with an unpaid order.
        assertEquals(server.url() + "/h5/eloan/apply?productId=P001", h5Url(apply));

        EloanActivity repay = openEloan(USER);
        repay.findViewById(R.id.btn_getmoney_EloanActivity).performClick();
        assertEquals(server.url() + "/h5/eloan/repay?loanOrderNo=LN202404150001", h5Url(repay));
        // The first product is a link to its auth page; the second carries no click listener at
        // all.
        product(repay, 0).performClick();
        assertEquals(server.url() + "/h5/eloan/auth?productId=P001", h5Url(repay));
        // additional 0: the image is not a link
        assertFalse(product(repay, 1).hasOnClickListeners());
    }

    @Test
    public void theMainButtonDoesNothingBeforeTheDataIsIn() {
        EloanActivity a;
        // The click happens before any data is in, so no activity may be queued for start; the
        // check runs after the lock is released.
        synchronized (server) { // the stand-in answers nothing meanwhile
            a = Robolectric.buildActivity(EloanActivity.class).setup().get();
            a.findViewById(R.id.btn_getmoney_EloanActivity).performClick();
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theBannerStopsTurningWhenTheScreenIsClosed() {
        ViewPager banner = openEloan(USER).findViewById(R.id.view_pager_banner_EloanActivity);
        // Three seconds of looper time turn the banner one page; after the screen is destroyed the
        // same time must leave it where it was, so no automatic turn runs past destroy.
        int page = banner.getCurrentItem();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(page + 1, banner.getCurrentItem());
        // Uses the controller kept by openEloan to run this very screen to the end of its
        // lifecycle.
        eloan.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(page + 1, banner.getCurrentItem());
    }

    @Test
    public void loanRecordListsOrdersByStateTab() {
        EloanActivity eloan = openEloan(USER);
        eloan.findViewById(R.id.tv_loanrecord_EloanActivity).performClick();
        // The order list is built from the intent EloanActivity started on the record link, so its
        // extras reach the new screen as in the app.
        LoanListActivity a = Robolectric.buildActivity(LoanListActivity.class,
                awaitOpened(eloan, LoanListActivity.class)).setup().get();
        RecyclerView orders = a.findViewById(R.id.recycler_LoanListActivity);
        await("unpaid", () -> orders.getAdapter().getItemCount() == 1);
        // RecyclerView makes its rows during layout; without it getChildAt(0) would return null.
        layout(orders);
        assertEquals("借款日期2024-04-15", text(orders.getChildAt(0), R.id.tv_orderDate_item_recycle_loanlistact));
        assertEquals(View.VISIBLE, shown(orders.getChildAt(0), R.id.iv_hk_item_recycle_loanlistact));

        // Each tab click reloads the list; the polls lay the list out again because rows are
        // rebuilt when the answer arrives.
        a.findViewById(R.id.rl_yhq_LoanListActivity).performClick();
        await("repaid", () -> {
            layout(orders);
            return text(orders.getChildAt(0), R.id.tv_orderDate_item_recycle_loanlistact).equals("还款日期2024-03-10");
        });
        // A repaid order shows no repay icon, unlike the unpaid one above.
        assertEquals(View.GONE, shown(orders.getChildAt(0), R.id.iv_hk_item_recycle_loanlistact));

        a.findViewById(R.id.rl_yqz_LoanListActivity).performClick();
        await("overdue", () -> {
            layout(orders);
            return text(orders.getChildAt(0), R.id.tv_totalAmount_item_recycle_loanlistact).equals("2000.00");
        });

        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefreshLayout_LoanListActivity);
        // A pull to refresh must end with the spinner stopped, the overdue list still holding one
        // order and the no-data image hidden.
        pull(swipe);
        await("refreshed", () -> !swipe.isRefreshing());
        assertEquals(1, orders.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.iv_nodata_LoanListActivity).getVisibility());
    }

    @Test
    public void noOrdersShowTheNoDataView() {
        login(NEW_USER);
        LoanListActivity a = Robolectric.buildActivity(LoanListActivity.class).setup().get();
        // A user with no orders gets the no-data image, a hidden list and no spinner left running.
        await("no data", () -> a.findViewById(R.id.iv_nodata_LoanListActivity).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.recycler_LoanListActivity).getVisibility());
        assertFalse(((SwipeRefreshLayout) a.findViewById(R.id.swipeRefreshLayout_LoanListActivity)).isRefreshing());
    }
}
