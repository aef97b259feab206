/*
 * Launches the main screen under Robolectric with the app's content and login addresses pointed at
 * local servers from ContentStandIn and LoginStandIn. The servers start in a @BeforeClass hook, so
 * their addresses are in system properties before any activity is built. The test then alternates
 * sleeping and idling the main looper until the home grid has items, lets the page settle, and
 * hands the decor view to print and save. The main method runs the class through JUnitCore, so the
 * same test also works as a program whose exit status tells whether it passed.
 */
package com.talriro.wyb_android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talriro.stubs.ContentStandIn;
import com.talriro.stubs.LoginStandIn;
import com.talriro.wyb_android.Activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: runs the launcher activity in Robolectric against the content and login
 * stand-ins, prints its view tree with texts and saves a picture of the screen as
 * target/start.png. Run by `mvn exec:java@start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        // Failures go only to standard error; exit status 1 lets the calling build see them.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void standIns() throws Exception {
        // Each server is started once for the class and its address published under the property
        // name before the first activity exists.
        System.setProperty("wyb.content.url", ContentStandIn.start().url());
        System.setProperty("wyb.login.url", LoginStandIn.start().baseUrl());
    }

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bottom bar and the home page come from the content stand-in over HTTP: let their
        // answers arrive (at most 10 s), then let the page settle.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            // Sleeping between rounds lets HTTP answers arrive on other threads; idling then runs
            // whatever they posted to the main thread.
            shadowOf(activity.getMainLooper()).idle();
            RecyclerView grid = activity.findViewById(R.id.recycler_Fragment1);
            // Stops as soon as the home grid has an adapter with at least one item; otherwise the
            // loop gives up after 10 s and the dump shows what did arrive.
            if (grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0) {
                break;
            }
        }
        // A further 40 rounds of 50 ms, about 2 s, for work that follows the data, such as images
        // and relayout.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        save(root, new File("target/start.png"));
    }

    /**
     * Prints one line per view, indented two spaces per level, with class name, resource entry
     * name, non-empty text and a gone or invisible marker. Children of a group that is not visible
     * are skipped, so the dump shows only what can appear on screen.
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            // Ids made in code have no resource entry, so the lookup can throw; the name is then
            // left off.
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        if (view.getVisibility() != View.VISIBLE) {
            line += view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        }
        System.out.println(line);
        // Recursion only descends into visible groups; a hidden group prints its own line but none
        // of its children.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        // A view that was never laid out reports 0; 480 by 800 is used then so a bitmap can still
        // be made.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ if it does not exist; otherwise opening the output stream would fail.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }
}
