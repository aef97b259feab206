package talriro.com.lib_ui.ui;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talriro.com.lib_ui.LibUiTestBase;
import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.lib_ui.config.WYUnifileLoginConfig;
import talriro.com.lib_ui.ui.login.WYLoginViewImpl;
import talriro.com.lib_ui.ui.register.WYRegisterViewImpl;
import talriro.com.login.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterScreenTest extends LibUiTestBase {

    @Test
    public void notRegisteredDialogLeadsToRegisterThenBothScreensClose() throws Exception {
        WYUnifileLoginConfig config = WYLoginSDK.getInstance().getLoginConfig();
        // With auto-register off, tapping sure on the notice opens the register screen instead of
        // the agreements; the finally block turns it back on.
        config.setAutoRegister(false);
        try {
            String mobile = newMobile();
            WYLoginViewImpl login = startLogin();
            click(login, R.id.tvChangeLoginType);
            type(login, R.id.inputPhone, R.id.phone_login_et_phonenum, mobile);
            click(login, R.id.phone_login_tv_verifytext);
            waitForDialogWith(R.id.tvNotice);
            clickInDialog(R.id.tvSure);

            WYRegisterViewImpl screen = (WYRegisterViewImpl) next(login, WYRegisterViewImpl.class);
            toStepTwo(screen, mobile);
            typeCode(screen, standIn.lastCode(mobile));
            click(screen, R.id.btnNext2);
            // The code check must finish before the password field is filled, so the test waits
            // for loading to end.
            waitForLoadingDone();
            type(screen, R.id.inputPwd, R.id.login_et_pwd, "secret123");
            click(screen, R.id.btnFinish);

            waitFor(() -> logins.size() == 1);
            assertTrue(standIn.isRegistered(mobile));
            assertTrue(screen.isFinishing());
            // The register screen finishes with RESULT_OK. Robolectric does not hand that result
            // to the login screen by itself, so the next line delivers it, and the login screen
            // then finishes too.
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            assertTrue(login.isFinishing());
        } finally {
            config.setAutoRegister(true);
        }
    }

    @Test
    public void shortCodeIsNotSentAndBackAsksFirst() throws Exception {
        String mobile = newMobile();
        WYLoginViewImpl login = startLogin();
        click(login, R.id.tvRegister);
        WYRegisterViewImpl screen = (WYRegisterViewImpl) next(login, WYRegisterViewImpl.class);
        toStepTwo(screen, mobile);

        int checks = standIn.calls("validcode");
        // Six characters enable the button; without the space five digits remain.
        typeCode(screen, "123 45");
        click(screen, R.id.btnNext2);
        assertEquals(screen.getString(R.string.please_input_verification_code_length_6), ShadowToast.getTextOfLatestToast());
        // An unchanged count means the length check stopped the request on the device and only the
        // toast was shown.
        assertEquals(checks, standIn.calls("validcode"));

        // Back does not leave at once: a notice asks first, and the screen finishes only after
        // sure is tapped.
        screen.onBackPressed();
        assertEquals(screen.getString(R.string.is_interapt_register), dialogText(R.id.tvNotice));
        assertFalse(screen.isFinishing());
        clickInDialog(R.id.tvSure);
        assertTrue(screen.isFinishing());
    }

    /**
     * Accepts the agreements the screen opens with, and asks a code for mobile.
     */
    private void toStepTwo(WYRegisterViewImpl screen, String mobile) throws Exception {
        // The register screen opens with the agreement dialog, so it has to be accepted before the
        // mobile is typed.
        assertEquals("《示例网站服务协议》", dialogText(R.id.tvNeg1));
        clickInDialog(R.id.tvSure);
        type(screen, R.id.inputPhone, R.id.phone_login_et_phonenum, mobile);
        click(screen, R.id.btnNext1);
        TextView phoneNo = screen.findViewById(R.id.tvPhoneNo);
        // tvPhoneNo gets its text once the code request has come back, which is the sign that step
        // two is showing.
        waitFor(() -> phoneNo.getText().length() > 0);
        assertTrue(standIn.lastCode(mobile) != null);
    }
}
