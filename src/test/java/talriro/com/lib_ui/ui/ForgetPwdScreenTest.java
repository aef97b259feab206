package talriro.com.lib_ui.ui;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talriro.com.lib_ui.LibUiTestBase;
import talriro.com.lib_ui.ui.forgetpwd.WYForgetPwdViewImpl;
import talriro.com.lib_ui.ui.login.WYLoginViewImpl;
import talriro.com.login.R;
import talriro.com.login.net.NetConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdScreenTest extends LibUiTestBase {

    @Test
    public void resetThroughCodeAndNewPasswordCloses() throws Exception {
        String mobile = registeredMobile();
        WYLoginViewImpl login = startLogin();
        click(login, R.id.tvForgetPwd);
        WYForgetPwdViewImpl screen = (WYForgetPwdViewImpl) next(login, WYForgetPwdViewImpl.class);

        type(screen, R.id.inputPhone, R.id.phone_login_et_phonenum, mobile);
        click(screen, R.id.btnNext1);
        TextView phoneNo = screen.findViewById(R.id.tvPhoneNo);
        waitFor(() -> phoneNo.getText().length() > 0);
        // The mask keeps the first three digits and everything from index 9 on; for 13912345678
        // this expects 139******78.
        assertEquals(mobile.substring(0, 3) + "******" + mobile.substring(9), phoneNo.getText().toString());

        typeCode(screen, standIn.lastCode(mobile));
        click(screen, R.id.btnNext2);
        // The loading dialog closing means the code check has been answered; the screen staying
        // open shows that step does not finish it.
        waitForLoadingDone();
        assertFalse(screen.isFinishing());
        type(screen, R.id.inputPwd, R.id.login_et_pwd, "newSecret456");
        // With the service out of reach the screen reports it and stays.
        NetConfig.baseUrl = "http://127.0.0.1:1/router/rest";
        click(screen, R.id.btnFinish);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        NetConfig.baseUrl = standIn.baseUrl();
        click(screen, R.id.btnFinish);

        waitFor(screen::isFinishing);
        assertEquals(1, standIn.calls("resetpassword"));
        // The login screen stays, for logging in with the new password.
        assertFalse(login.isFinishing());
    }
}
