package com.talriro.wyb_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talriro.wyb_android.Activity.MessageActivity;
import com.talriro.wyb_android.Activity.MessageDetialActivity;
import com.talriro.wyb_android.Bean.MessageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The message centre (MessageActivity, types 1 and 2) and the detail screen. */
public class MessagesTest extends ScreenTestBase {

    /**
     * setup runs create, start and resume, so the screen's list requests are already sent when
     * this returns; the type extra selects the panel.
     */
    private MessageActivity open(int type) {
        return Robolectric.buildActivity(MessageActivity.class,
                new Intent(app, MessageActivity.class).putExtra("type", type)).setup().get();
    }

    private static RecyclerView list(MessageActivity a, int id) {
        return a.findViewById(id);
    }

    /**
     * The wait needs exact sizes, so a list that grows past the count never matches and the wait
     * times out after 10 s.
     */
    private static void awaitRows(MessageActivity a, int messages, int notices) {
        await(messages + " messages, " + notices + " notices",
                () -> a.messagelist.size() == messages && a.noticelist.size() == notices);
    }

    /** Waits until every request's loading dialog is closed, i.e. all answers are in. */
    private static void awaitAnswers() {
        // A loading dialog still showing means its request is unanswered. The check also passes at
        // once if no dialog was ever shown.
        await("answers", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Copies each row's isRead in list order, so Arrays.toString gives "[0, 1, 0]" for three rows
     * where only the second is read.
     */
    private static int[] readMarks(List<MessageBean> list) {
        int[] marks = new int[list.size()];
        for (int i = 0; i < marks.length; i++) {
            marks[i] = list.get(i).isRead;
        }
        return marks;
    }

    @Test
    public void typeOneShowsMessagesTypeTwoNotices() {
        MessageActivity a = open(1);
        // Both lists load whatever the type, so even type 1 waits for 3 messages and 2 notices.
        awaitRows(a, 3, 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_messageData_MessageActivity).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_noticedata_MessageActivity).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_readall_MessageActivity).getVisibility());
        assertEquals("保单生效通知", a.messagelist.get(0).title);
        // The adapter count matching messagelist shows the fetched rows were handed to the list,
        // not only stored.
        assertEquals(3, list(a, R.id.recycler_messageData_MessageActivity).getAdapter().getItemCount());

        MessageActivity b = open(2);
        awaitRows(b, 3, 2);
        assertEquals(View.VISIBLE, b.findViewById(R.id.rl_noticedata_MessageActivity).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.rl_messageData_MessageActivity).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.tv_readall_MessageActivity).getVisibility());
        assertEquals("五一假期客服时间调整", b.noticelist.get(0).title);
    }

    @Test
    public void failedListsShowEmptyViewsThatPullAndTapReload() {
        // An empty login clears the session and stores empty tokens, so both list requests fail;
        // each panel shows its no-data image and the failure toast appears.
        login("");
        MessageActivity a = open(1);
        await("empty views", () -> a.findViewById(R.id.iv_nodata_messageData_MessageActivity).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.iv_nodata_noticedata_MessageActivity).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.recycler_messageData_MessageActivity).getVisibility());
        assertEquals("数据加载失败", ShadowToast.getTextOfLatestToast());

        // Tokens are restored before the pull, so the reload succeeds. pull calls the layout's
        // listener directly, as a real swipe would.
        login(USER);
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefreshLayout_messageData_MessageActivity);
        pull(swipe);
        // Only the message list reloads on this pull; notices stay at 0 until the tap below.
        awaitRows(a, 3, 0);
        assertFalse(swipe.isRefreshing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.recycler_messageData_MessageActivity).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_nodata_messageData_MessageActivity).getVisibility());

        // Tapping the notices' no-data image is the other way to reload.
        a.findViewById(R.id.iv_nodata_noticedata_MessageActivity).performClick();
        awaitRows(a, 3, 2);
        assertEquals(View.GONE, a.findViewById(R.id.iv_nodata_noticedata_MessageActivity).getVisibility());
    }

    @Test
    public void openingAnUnreadMessageMarksItRead() {
        MessageActivity a = open(1);
        awaitRows(a, 3, 2);
        RecyclerView messages = list(a, R.id.recycler_messageData_MessageActivity);
        // A RecyclerView makes its child rows only after measure and layout, so getChildAt would
        // give null without this.
        layout(messages);
        View row = messages.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_hasread_item_message_messageact).getVisibility());
        row.performClick();
        // The detail intent carries the clicked row's MessageBean as the "data" parcelable; id
        // 2002 is the second row.
        MessageBean shown = awaitOpened(a, MessageDetialActivity.class).getParcelableExtra("data");
        assertEquals("2002", shown.id);
        // A second layout rebinds the rows, so the cleared unread badge shows.
        layout(messages);
        assertEquals(View.GONE, messages.getChildAt(1).findViewById(R.id.iv_hasread_item_message_messageact).getVisibility());

        // The mark-read request must be answered before a new screen refetches, or the new screen
        // could still see the row unread.
        awaitAnswers();
        MessageActivity again = open(1);
        awaitRows(again, 3, 2);
        // Only the opened message is read, and notices are untouched.
        assertEquals("[0, 1, 0]", java.util.Arrays.toString(readMarks(again.messagelist)));
        assertEquals("[0, 0]", java.util.Arrays.toString(readMarks(again.noticelist)));
    }

    @Test
    public void readAllMarksEveryMessageRead() {
        MessageActivity a = open(1);
        awaitRows(a, 3, 2);
        a.findViewById(R.id.tv_readall_MessageActivity).performClick();
        // The read-all answer must be in before the pull, so the refetch sees every message
        // marked.
        awaitAnswers();
        pull(a.findViewById(R.id.swipeRefreshLayout_messageData_MessageActivity));
        await("all read", () -> java.util.Arrays.toString(readMarks(a.messagelist)).equals("[1, 1, 1]"));
        assertEquals("[0, 0]", java.util.Arrays.toString(readMarks(a.noticelist)));
    }

    @Test
    public void detailShowsTheNoticeHandedToIt() {
        MessageActivity a = open(2);
        awaitRows(a, 3, 2);
        RecyclerView notices = list(a, R.id.recycler_noticedata_MessageActivity);
        layout(notices);
        // The click only records the start intent, because Robolectric does not launch it; the
        // detail screen is built from that intent below.
        notices.getChildAt(0).performClick();
        Intent intent = awaitOpened(a, MessageDetialActivity.class);

        MessageDetialActivity detail = Robolectric.buildActivity(MessageDetialActivity.class, intent).setup().get();
        assertEquals("五一假期客服时间调整", text(detail, R.id.tv_title_MessageDetialActivity));
        assertEquals("2024-04-28", text(detail, R.id.tv_time_MessageDetialActivity));
        assertTrue(text(detail, R.id.tv_content_MessageDetialActivity).startsWith("5月1日至5月5日"));
        detail.findViewById(R.id.iv_back_MessageDetialActivity).performClick();
        assertTrue(detail.isFinishing());
    }
}
