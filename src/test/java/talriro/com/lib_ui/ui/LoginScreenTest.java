package talriro.com.lib_ui.ui;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import talriro.com.lib_ui.LibUiTestBase;
import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.lib_ui.config.WYUnifileLoginConfig;
import talriro.com.lib_ui.ui.login.WYLoginViewImpl;
import talriro.com.lib_ui.ui.register.WYRegisterViewImpl;
import talriro.com.login.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends LibUiTestBase {

    @Test
    public void passwordLoginTellsTheListenerAndCloses() throws Exception {
        String mobile = registeredMobile();
        WYLoginViewImpl screen = startLogin();
        // The login button starts disabled while both fields are empty; typing the account and the
        // password is what enables it.
        assertFalse(screen.findViewById(R.id.btnLogin).isEnabled());

        type(screen, R.id.inputAccount, R.id.login_et_account, mobile);
        type(screen, R.id.inputPwd, R.id.login_et_pwd, "secret123");
        click(screen, R.id.btnLogin);

        // The login result comes back asynchronously, so the test waits for exactly one recorded
        // login before it reads the access token.
        waitFor(() -> logins.size() == 1);
        assertNotNull(logins.get(0).getAccessToken());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneAndCodeLoginAfterSwitching() throws Exception {
        String mobile = registeredMobile();
        WYLoginViewImpl screen = startLogin();
        TextView title = screen.findViewById(R.id.tvLoginTitle);
        assertEquals(screen.getString(R.string.login_by_account_and_pwd_title), title.getText().toString());

        // Switching hides the account-and-password block, shows the phone block and changes the
        // title. Forget-password becomes INVISIBLE rather than GONE, so it keeps its place in the
        // layout.
        click(screen, R.id.tvChangeLoginType);
        assertEquals(View.GONE, screen.findViewById(R.id.llAccountAndPwd).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llPhoneAuth).getVisibility());
        assertEquals(screen.getString(R.string.phone_auth_login), title.getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvForgetPwd).getVisibility());

        type(screen, R.id.inputPhone, R.id.phone_login_et_phonenum, mobile);
        click(screen, R.id.phone_login_tv_verifytext);
        waitFor(() -> standIn.lastCode(mobile) != null);
        typeCode(screen, standIn.lastCode(mobile));
        click(screen, R.id.btnLogin);

        waitFor(() -> logins.size() == 1);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unregisteredMobileAgreesAndIsRegisteredByItsCodeLogin() throws Exception {
        String mobile = newMobile();
        WYLoginViewImpl screen = startLogin();
        click(screen, R.id.tvChangeLoginType);
        type(screen, R.id.inputPhone, R.id.phone_login_et_phonenum, mobile);
        click(screen, R.id.phone_login_tv_verifytext);

        // The mobile is new, so asking for a code brings up the not-registered notice instead of
        // sending one; lastCode is still null at this point.
        waitForDialogWith(R.id.tvNotice);
        assertEquals(screen.getString(R.string.current_mobile_is_not_register_please_to_register), dialogText(R.id.tvNotice));
        assertTrue(standIn.lastCode(mobile) == null);
        clickInDialog(R.id.tvSure);
        // Auto-register (the config's default): the agreements come first, then the code.
        assertEquals("《示例网站服务协议》", dialogText(R.id.tvNeg1));
        assertEquals("《法律声明及隐私权政策》", dialogText(R.id.tvNeg2));
        // Accepting the agreements is what sends the code, so only now does a code appear for the
        // mobile.
        clickInDialog(R.id.tvSure);
        waitFor(() -> standIn.lastCode(mobile) != null);
        typeCode(screen, standIn.lastCode(mobile));
        click(screen, R.id.btnLogin);

        waitFor(() -> logins.size() == 1);
        // isRegistered turning true shows that the code login itself registered the mobile.
        assertTrue(standIn.isRegistered(mobile));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void configChoosesPadLayoutsAndPhoneOnlyLogin() throws Exception {
        WYUnifileLoginConfig config = WYLoginSDK.getInstance().getLoginConfig();
        // usePad asks for landscape layouts and login type "0" gives phone-only login, so the
        // phone block shows at once and the switch link is GONE.
        config.setUsePad(true);
        config.setLoginType("0");
        try {
            WYLoginViewImpl screen = startLogin();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.llPhoneAuth).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.tvChangeLoginType).getVisibility());
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.tvForgetPwd).getVisibility());

            click(screen, R.id.tvRegister);
            // The register screen opened from the pad login screen is landscape as well and its
            // layout carries the step-3 block.
            WYRegisterViewImpl register = (WYRegisterViewImpl) next(screen, WYRegisterViewImpl.class);
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, register.getRequestedOrientation());
            assertNotNull(register.findViewById(R.id.llRegisterStep3));
        } finally {
            config.setUsePad(false);
            config.setLoginType("2");
        }
    }
}
