/*
 * Drives ScrollTextView as a looping notice ticker, set up the way the app's screens use it, with
 * the main looper's clock moved forward by hand to check timing. The shown line is read from the
 * switcher's current child TextView, and each click is logged in clicks so the reported index can
 * be matched with the line on screen. The test follows the first line, the switch when the still
 * time runs out, wrap-around to the start, and a new list swapped in while it runs.
 */
package com.talriro.qisl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.talriro.qisl.view.ScrollTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollTextViewTest {
    private final List<Integer> clicks = new ArrayList<>();

    private static String shown(ScrollTextView v) {
        // The current child is the TextView on screen; the ticker switches between children
        // instead of changing one view's text.
        return ((TextView) v.getCurrentView()).getText().toString();
    }

    private void clickAndExpect(ScrollTextView v, int position) {
        v.performClick();
        // Checks only the latest logged position, so each call needs its click to be reported
        // right away, not posted.
        assertEquals(Integer.valueOf(position), clicks.get(clicks.size() - 1));
    }

    @Test
    public void scrollsThroughTheNoticesAndReportsTheClickedOne() {
        Activity activity = Robolectric.buildActivity(QislActivity.class).setup().get();
        ScrollTextView ticker = new ScrollTextView(activity);
        activity.setContentView(ticker);
        // driven as Fragment1 and EloanActivity drive it
        ticker.setTextList(new ArrayList<>(Arrays.asList("通知一", "通知二", "通知三")));
        // The third argument is the text colour; the assertion below checks that the shown
        // TextView carries it.
        ticker.setText(14, 0, Color.parseColor("#606368"));
        ticker.setTextStillTime(5000);
        ticker.setAnimTime(300);
        ticker.startAutoScroll();
        ticker.setOnItemClickListener(new ScrollTextView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clicks.add(position);
            }
        });
        assertEquals("通知一", shown(ticker));
        assertEquals(Color.parseColor("#606368"), ((TextView) ticker.getCurrentView()).getCurrentTextColor());
        clickAndExpect(ticker, 0);

        // With a 5000 ms still time, 4900 ms leaves the first line up and the next 100 ms reaches
        // the switch to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals("stays until its time is up", "通知一", shown(ticker));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("通知二", shown(ticker));
        clickAndExpect(ticker, 1);
        // 10000 ms is two more still periods: the third line, then back to the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals("wraps around", "通知一", shown(ticker));

        // a refresh only swaps the list in; the ticker goes on with the new titles
        ticker.setTextList(new ArrayList<>(Arrays.asList("新通知A", "新通知B")));
        // The new list shows its first line at once, without waiting for the current period to
        // end.
        assertEquals("新通知A", shown(ticker));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("新通知B", shown(ticker));
        // After one still period the second new line is up, and a click reports its index 1 in the
        // new list.
        clickAndExpect(ticker, 1);
    }
}
