package talriro.com.lib_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import talriro.com.lib_ui.ui.login.WYLoginViewImpl;
import talriro.com.lib_ui.ui.widget.LoadingDialog;
import talriro.com.login.LoginTestBase;
import talriro.com.login.R;
import talriro.com.login.manager.UserDataStore;
import talriro.com.login.open.bean.WYErrorInfo;
import talriro.com.login.open.bean.WYLoginResultInfo;
import talriro.com.login.open.callback.WYLoginCallBackListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the unified login UI through WYLoginSDK, against the login stand-in, and records what
 * the listener the app gave WYLoginSDK hears.
 */
public abstract class LibUiTestBase extends LoginTestBase {
    protected final List<WYLoginResultInfo> logins = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void initLoginUi() {
        WYLoginSDK.getInstance().init(RuntimeEnvironment.getApplication(), new WYLoginCallBackListener() {
            @Override
            public void onLoginSuccess(WYLoginResultInfo info) {
                logins.add(info);
            }

            @Override
            public void onOperationFailed(WYErrorInfo errorInfo) {
            }
        });
    }

    @After
    public void closeLoginUi() {
        for (ActivityController<?> controller : screens) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * A registered mobile (password secret123) with no one logged in.
     */
    protected String registeredMobile() throws Exception {
        String mobile = register(newMobile());
        UserDataStore.getInstance().clearUserData();
        return mobile;
    }

    /**
     * The login screen, as WYLoginSDK.startLogin opens it.
     */
    protected WYLoginViewImpl startLogin() {
        WYLoginSDK.getInstance().startLogin(RuntimeEnvironment.getApplication());
        return (WYLoginViewImpl) next(RuntimeEnvironment.getApplication(), WYLoginViewImpl.class);
    }

    /**
     * Opens the screen that the context started last, with its intent.
     */
    protected Activity next(Context from, Class<? extends Activity> expected) {
        Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(expected, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * The dialog on top, checked to be showing.
     */
    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Waits until the dialog on top is the one holding the view with this id.
     */
    protected static void waitForDialogWith(int id) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
    }

    /**
     * Waits until the screen's loading dialog has come and gone, i.e. the answer is in.
     */
    protected static void waitForLoadingDone() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    protected static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    protected static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
    }

    protected void typeCode(Activity screen, String code) {
        type(screen, R.id.inputCerification, R.id.phone_login_et_verifycode, code);
    }
}
