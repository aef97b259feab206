/*
 * Checks that ActivityCollectorUtil.finishAll finishes each activity still registered and leaves
 * alone one that was removed before the call.
 */
package com.talriro.qisl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talriro.qisl.utils.ActivityCollectorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityCollectorUtilTest {

    @Test
    public void finishAllClosesEveryRegisteredActivity() {
        // setup() creates, starts and resumes each activity, so none is finishing before finishAll
        // runs.
        Activity first = Robolectric.buildActivity(QislActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(QislActivity.class).setup().get();
        Activity gone = Robolectric.buildActivity(QislActivity.class).setup().get();
        ActivityCollectorUtil.addActivity(first);
        ActivityCollectorUtil.addActivity(second);
        ActivityCollectorUtil.addActivity(gone);
        // Adding and then removing gone checks that removeActivity takes it out of what finishAll
        // acts on.
        ActivityCollectorUtil.removeActivity(gone);

        ActivityCollectorUtil.finishAll();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse("unregistered ones are left alone", gone.isFinishing());
    }
}
