/*
 * Tests account-and-password login on WYLoginActivity and the captcha path
 * passwordLoginWithGeeCheck. The screen tests type into the account and password inputs, press the
 * login button and wait for the success toast. They then check that the token in UserDataStore
 * equals the one kept in the "token" shared preferences. The captcha tests first give the manager
 * the screen's two input views, which are where the missing-password check looks, and catch the
 * listener callback with Result.
 */
package talriro.com.login.ui;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talriro.com.login.LoginTestBase;
import talriro.com.login.R;
import talriro.com.login.manager.UserDataStore;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.open.bean.WYErrorInfo;
import talriro.com.login.open.bean.WYLoginResultInfo;
import talriro.com.login.open.callback.WYLoginCallBackListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest extends LoginTestBase {

    /**
     * Holds whichever callback came, so waiting for either field to be non-null ends on success
     * and on failure alike.
     */
    private static class Result implements WYLoginCallBackListener {
        WYLoginResultInfo info;
        WYErrorInfo error;

        @Override
        public void onLoginSuccess(WYLoginResultInfo loginResultInfo) {
            info = loginResultInfo;
        }

        @Override
        public void onOperationFailed(WYErrorInfo errorInfo) {
            error = errorInfo;
        }
    }

    @Test
    public void loginScreenLogsInAndSavesTheToken() throws Exception {
        String mobile = register(newMobile());
        // register logs the new user in, so the store is cleared to make the screen do a real
        // login. The toasts are reset so that the success toast checked belongs to this login.
        UserDataStore.getInstance().clearUserData();
        ShadowToast.reset();
        WYLoginActivity screen = open(WYLoginActivity.class);

        type(screen, R.id.login_account_input, R.id.login_et_account, mobile);
        // With only the account filled the button stays disabled; filling the password enables it.
        assertFalse(screen.findViewById(R.id.login_btn_login).isEnabled());
        type(screen, R.id.login_password_input, R.id.login_et_pwd, "secret123");
        assertTrue(screen.findViewById(R.id.login_btn_login).isEnabled());
        click(screen, R.id.login_btn_login);

        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        String token = UserDataStore.getInstance().getAccessToken();
        assertNotNull(token);
        // The token in the store and in the "token" preferences must match.
        assertEquals(token, screen.getSharedPreferences("token", Context.MODE_PRIVATE).getString("accessToken", null));
    }

    @Test
    public void passwordShowsAndHidesWithTheEye() {
        WYLoginActivity screen = open(WYLoginActivity.class);
        EditText password = screen.findViewById(R.id.login_password_input).findViewById(R.id.login_et_pwd);
        type(screen, R.id.login_password_input, R.id.login_et_pwd, "secret123");

        click(screen, R.id.login_iv_see_password);
        // Showing the password removes the password transformation and puts the cursor at the end:
        // "secret123" has 9 characters, so the selection ends at 9.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(9, password.getSelectionEnd());
        click(screen, R.id.login_iv_see_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void captchaLoginGoesThroughGeeTest() throws Exception {
        String mobile = register(newMobile());
        UserDataStore.getInstance().clearUserData();
        WYLoginActivity screen = open(WYLoginActivity.class);
        type(screen, R.id.login_account_input, R.id.login_et_account, mobile);
        type(screen, R.id.login_password_input, R.id.login_et_pwd, "secret123");
        WYLoginManger.getInstance().setWYInputAccountView(screen.findViewById(R.id.login_account_input));
        WYLoginManger.getInstance().setWYInputPasswordView(screen.findViewById(R.id.login_password_input));

        // Counting loginbygeetest calls before and after proves that exactly one captcha login
        // request went out.
        int captchaLogins = standIn.calls("loginbygeetest");
        Result result = new Result();
        WYLoginManger.getInstance().passwordLoginWithGeeCheck(screen, result);
        waitFor(() -> result.info != null || result.error != null);

        assertNull(result.error);
        assertEquals(captchaLogins + 1, standIn.calls("loginbygeetest"));
        assertEquals(result.info.getAccessToken(), UserDataStore.getInstance().getAccessToken());
    }

    @Test
    public void captchaLoginWithoutPasswordOrOfAnUnregisteredMobileFails() throws Exception {
        WYLoginActivity screen = open(WYLoginActivity.class);
        type(screen, R.id.login_account_input, R.id.login_et_account, newMobile());
        WYLoginManger.getInstance().setWYInputAccountView(screen.findViewById(R.id.login_account_input));
        WYLoginManger.getInstance().setWYInputPasswordView(screen.findViewById(R.id.login_password_input));
        Result missing = new Result();
        WYLoginManger.getInstance().passwordLoginWithGeeCheck(screen, missing);
        // With the password field empty, the call fails with missPassword at once, before any
        // request is made.
        assertEquals(WYErrorInfo.WYErrorInfo_missPassword, missing.error);

        type(screen, R.id.login_password_input, R.id.login_et_pwd, "secret123");
        Result result = new Result();
        WYLoginManger.getInstance().passwordLoginWithGeeCheck(screen, result);
        waitFor(() -> result.info != null || result.error != null);

        // An unregistered mobile is answered with accountIsNotRegister, and nothing is saved to
        // the store.
        assertEquals(WYErrorInfo.WYErrorInfo_accountIsNotRegister, result.error);
        assertNull(UserDataStore.getInstance().getUserData());
    }
}
