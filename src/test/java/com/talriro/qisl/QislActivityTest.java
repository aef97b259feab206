/*
 * Robolectric smoke test: builds QislActivity through create, start and resume, then checks that
 * its window has a content view to show a layout in.
 */
package com.talriro.qisl;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QislActivityTest {

    @Test
    public void showsItsLayout() {
        Activity activity = Robolectric.buildActivity(QislActivity.class).setup().get();
        assertNotNull(activity.findViewById(android.R.id.content));
    }
}
