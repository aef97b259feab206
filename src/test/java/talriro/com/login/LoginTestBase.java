/*
 * Base for the login module's Robolectric tests. One LoginStandIn serves a whole test class, and
 * its URL is published as the system property wyb.login.url before any test runs. Before each
 * test, WYLoginSDK is initialised again and the stored user is cleared. After each test, every
 * activity opened through open and not already closed is destroyed. The helpers fill inputs, press
 * only enabled views, pump the main looper while polling a condition, and register a mobile end to
 * end, which leaves that user logged in.
 */
package talriro.com.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talriro.stubs.LoginStandIn;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.login.manager.UserDataStore;
import talriro.com.login.ui.WYRegisterAllActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the SDK's screens against the login stand-in on 127.0.0.1: MyApplication's registSDK picks
 * the stand-in up through wyb.login.url.
 */
public abstract class LoginTestBase {
    /**
     * standIn is static and shared by every test in a class, so registered mobiles persist between
     * tests; newMobile keeps each test's mobile distinct.
     */
    protected static LoginStandIn standIn;
    /**
     * The counter is static, so it keeps counting across every subclass run in the same JVM.
     */
    private static int nextMobile = 0;
    /**
     * Holds the controller of each activity built by open, so that closeScreens or close can take
     * it through pause, stop and destroy.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = LoginStandIn.start();
        // The property is set in BeforeClass, so it is in place before any test initialises the
        // SDK.
        System.setProperty("wyb.login.url", standIn.baseUrl());
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.stop();
        System.clearProperty("wyb.login.url");
    }

    @Before
    public void startSdk() {
        WYLoginSDK.getInstance().init(RuntimeEnvironment.getApplication(), null);
        // Clearing the store makes each test start logged out, whatever the previous test left
        // behind.
        UserDataStore.getInstance().clearUserData();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : controllers) {
            // Only controllers still in the list are destroyed here; close removes the ones it has
            // already destroyed, so none is destroyed twice.
            controller.pause().stop().destroy();
        }
    }

    /**
     * A mobile no test of this run has used yet.
     */
    protected static String newMobile() {
        // Zero-padded to four digits: the first call gives "13900000001" and the twelfth gives
        // "13900000012". Past 9999 the number grows to five digits and the mobile becomes longer.
        return String.format("1390000%04d", ++nextMobile);
    }

    protected <T extends Activity> T open(Class<T> type) {
        // setup drives the activity through create, start and resume, so its views are ready when
        // it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Destroys a screen that has finished, as the system would.
     */
    protected void close(Activity activity) {
        for (Iterator<ActivityController<?>> it = controllers.iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
                // Removing through the iterator keeps the loop valid while it is walking the list.
                it.remove();
            }
        }
    }

    /**
     * Opens the screen the activity started last, as the system would.
     */
    protected Activity openNext(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
        // the next started screen, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no screen started, expected " + expected.getSimpleName());
        }
        // Only the target class is compared. The new activity is built from the class alone, so
        // extras in the intent do not reach it.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected);
    }

    protected static void type(Activity activity, int inputId, int editId, String text) {
        ((TextView) activity.findViewById(inputId).findViewById(editId)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Failing here stops a test from pressing a button that a user could not press.
        if (!view.isEnabled()) {
            fail("button is disabled");
        }
        view.performClick();
    }

    /**
     * Runs the main looper until the stand-in's answers have come back and the condition holds.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Registers mobile through WYRegisterAllActivity; the new user is logged in afterwards.
     */
    protected String register(String mobile) throws Exception {
        Activity screen = open(WYRegisterAllActivity.class);
        type(screen, R.id.register_all_phonenum_input, R.id.phone_login_et_phonenum, mobile);
        click(screen, R.id.phone_login_tv_verifytext);
        waitFor(() -> standIn.lastCode(mobile) != null);
        type(screen, R.id.register_all_code_input, R.id.phone_login_et_verifycode, standIn.lastCode(mobile));
        type(screen, R.id.register_all_password_input, R.id.login_et_pwd, "secret123");
        click(screen, R.id.phone_register_all_btn_ok);
        // Registration counts as done only when the stored user carries this mobile, so a user
        // left from earlier cannot end the wait.
        waitFor(() -> UserDataStore.getInstance().getUserData() != null
                && mobile.equals(UserDataStore.getInstance().getUserData().getPhoneNo()));
        return mobile;
    }
}
