package talriro.com.login.ui;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import talriro.com.login.LoginTestBase;
import talriro.com.login.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest extends LoginTestBase {

    /**
     * Goes through the three steps, closing each screen as the system would once it finishes.
     */
    private void reset(String mobile) throws Exception {
        // Counted before and compared after, because one test may reset more than once.
        int resets = standIn.calls("resetpassword");
        WYResetPasswordActivityStep1 step1 = open(WYResetPasswordActivityStep1.class);
        type(step1, R.id.reset_phonenum_input, R.id.phone_login_et_phonenum, mobile);
        click(step1, R.id.reset_btn_next);
        waitFor(step1::isFinishing);

        Activity step2 = openNext(step1, WYResetPasswordActivityStep2.class);
        close(step1);
        click(step2, R.id.phone_login_tv_verifytext);
        // Typing waits for this toast, so that lastCode gives the code of this send.
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(step2, R.id.reset_step2_code_input, R.id.phone_login_et_verifycode, standIn.lastCode(mobile));
        click(step2, R.id.reset_step2_btn_next);
        waitFor(step2::isFinishing);

        Activity step3 = openNext(step2, WYResetPasswordActivityStep3.class);
        // Step 2 opens step 3 and nothing else.
        assertNull(shadowOf(step2).getNextStartedActivity());
        close(step2);
        type(step3, R.id.reset_step3_password_input, R.id.login_et_pwd, "newSecret456");
        // Counted just before the click, so the check below sees only the toasts this click
        // caused.
        int toasts = ShadowToast.shownToastCount();
        click(step3, R.id.reset_step3_btn_ok);
        waitFor(step3::isFinishing);
        close(step3);
        // Only the open step 3 hears the result, not one closed by an earlier reset.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(resets + 1, standIn.calls("resetpassword"));
    }

    @Test
    public void resetInThreeSteps() throws Exception {
        reset(register(newMobile()));
    }

    @Test
    public void twoResetsInOneRunOpenOneStepThreeEach() throws Exception {
        // The second reset runs after the first has closed its step 3, which must not show the
        // second result.
        String first = register(newMobile());
        String second = register(newMobile());
        reset(first);
        reset(second);
    }

    @Test
    public void unregisteredMobileStaysOnStepOne() throws Exception {
        WYResetPasswordActivityStep1 step1 = open(WYResetPasswordActivityStep1.class);
        type(step1, R.id.reset_phonenum_input, R.id.phone_login_et_phonenum, newMobile());
        click(step1, R.id.reset_btn_next);

        waitFor(() -> "手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal keeps step 1 open and starts no screen.
        assertFalse(step1.isFinishing());
        assertNull(shadowOf(step1).getNextStartedActivity());
    }
}
