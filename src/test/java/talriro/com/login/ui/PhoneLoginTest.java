/*
 * Tests WYPhoneLoginActivity: how the typed mobile is formatted, sending a code and its countdown,
 * logging in with that code, and what happens when the mobile is unknown. The registered case ends
 * only when the new token has reached both UserDataStore and the "token" shared preferences.
 */
package talriro.com.login.ui;

import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talriro.com.login.LoginTestBase;
import talriro.com.login.R;
import talriro.com.login.manager.UserDataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest extends LoginTestBase {

    @Test
    public void codeLoginWithCountdown() throws Exception {
        String mobile = register(newMobile());
        UserDataStore.getInstance().clearUserData();
        WYPhoneLoginActivity screen = open(WYPhoneLoginActivity.class);
        TextView phone = screen.findViewById(R.id.login_phonenum_input).findViewById(R.id.phone_login_et_phonenum);
        TextView send = screen.findViewById(R.id.phone_login_tv_verifytext);

        type(screen, R.id.login_phonenum_input, R.id.phone_login_et_phonenum, mobile);
        // The field shows the mobile grouped 3-4-4 with spaces, so 13900000001 reads "139 0000
        // 0001".
        assertEquals(mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7), phone.getText().toString());
        // register already asked a code for this mobile, so before holds that one; the new send
        // must leave a different code.
        String before = standIn.lastCode(mobile);
        click(screen, R.id.phone_login_tv_verifytext);
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // During the countdown the send view shows the seconds left with the retry suffix and
        // cannot be clicked.
        assertTrue(send.getText().toString().endsWith("秒)重新获取"));
        assertFalse(send.isClickable());
        String code = standIn.lastCode(mobile);
        assertFalse(code.equals(before));

        assertFalse(screen.findViewById(R.id.phone_login_btn_login).isEnabled());
        type(screen, R.id.login_verificationcode_input, R.id.phone_login_et_verifycode, code);
        click(screen, R.id.phone_login_btn_login);
        waitFor(() -> UserDataStore.getInstance().getUserData() != null);
        String token = UserDataStore.getInstance().getAccessToken();
        assertNotNull(token);
        assertEquals(mobile, UserDataStore.getInstance().getUserData().getPhoneNo());
        // The preferences may be written after the store, so the test waits for them separately.
        waitFor(() -> token.equals(screen.getSharedPreferences("token", Context.MODE_PRIVATE).getString("accessToken", null)));
    }

    @Test
    public void noCodeForAnUnregisteredMobile() throws Exception {
        String mobile = newMobile();
        WYPhoneLoginActivity screen = open(WYPhoneLoginActivity.class);
        type(screen, R.id.login_phonenum_input, R.id.phone_login_et_phonenum, mobile);
        click(screen, R.id.phone_login_tv_verifytext);

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // An unknown mobile gets this toast and no code. The send view stays enabled, so the user
        // can try again.
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertNull(standIn.lastCode(mobile));
        assertTrue(screen.findViewById(R.id.phone_login_tv_verifytext).isEnabled());
    }
}
