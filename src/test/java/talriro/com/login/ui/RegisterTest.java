/*
 * Tests the three-step register flow, WYRegisterActivityStep1 to Step3, and the one-screen
 * register that LoginTestBase.register uses. stepTwo takes a new mobile through step 1, opens step
 * 2 from the intent step 1 started, checks that the mobile is shown and asks for a code. Each step
 * is left the same way: wait until the current screen is finishing, then openNext. The failure
 * tests check that the screen stays open and nothing is registered.
 */
package talriro.com.login.ui;

import android.app.Activity;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends LoginTestBase {

    /**
     * Step 1 to step 2: the mobile is checked and a code sent.
     */
    private Activity stepTwo(String mobile) throws Exception {
        WYRegisterActivityStep1 step1 = open(WYRegisterActivityStep1.class);
        type(step1, R.id.register_phonenum_input, R.id.phone_login_et_phonenum, mobile);
        click(step1, R.id.phone_register_btn_next);
        // Step 1 finishes only once the mobile has passed its check and step 2 has been started.
        waitFor(step1::isFinishing);
        Activity step2 = openNext(step1, WYRegisterActivityStep2.class);
        assertEquals(mobile, ((TextView) step2.findViewById(R.id.register_step2_tv_phonenum)).getText().toString());
        click(step2, R.id.phone_login_tv_verifytext);
        waitFor(() -> standIn.lastCode(mobile) != null);
        return step2;
    }

    @Test
    public void registerInThreeSteps() throws Exception {
        // Register screens closed earlier hear nothing of this register.
        close(open(WYRegisterAllActivity.class));
        close(open(WYRegisterActivityStep3.class));
        String mobile = newMobile();
        Activity step2 = stepTwo(mobile);
        type(step2, R.id.register_step2_code_input, R.id.phone_login_et_verifycode, standIn.lastCode(mobile));
        click(step2, R.id.phone_register_step2_btn_next);
        waitFor(step2::isFinishing);

        Activity step3 = openNext(step2, WYRegisterActivityStep3.class);
        type(step3, R.id.register_step3_password_input, R.id.login_et_pwd, "secret123");
        ShadowToast.reset();
        click(step3, R.id.phone_register_step3_btn_ok);
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        // A single toast after the reset means only this register's success was shown, with
        // nothing from the screens closed earlier.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(standIn.isRegistered(mobile));
        assertEquals(mobile, UserDataStore.getInstance().getUserData().getPhoneNo());
    }

    @Test
    public void wrongCodeStaysOnStepTwo() throws Exception {
        String mobile = newMobile();
        Activity step2 = stepTwo(mobile);
        // The wrong code is chosen so that it can never equal the real one.
        String wrong = standIn.lastCode(mobile).equals("000000") ? "111111" : "000000";
        type(step2, R.id.register_step2_code_input, R.id.phone_login_et_verifycode, wrong);
        click(step2, R.id.phone_register_step2_btn_next);

        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(step2.isFinishing());
        // No step 3 was started, and the mobile stays unregistered.
        assertNull(shadowOf(step2).getNextStartedActivity());
        assertFalse(standIn.isRegistered(mobile));
    }

    @Test
    public void registeredMobileStaysOnStepOne() throws Exception {
        String mobile = register(newMobile());
        WYRegisterActivityStep1 step1 = open(WYRegisterActivityStep1.class);
        type(step1, R.id.register_phonenum_input, R.id.phone_login_et_phonenum, mobile);
        click(step1, R.id.phone_register_btn_next);

        // A mobile that is already registered gets this toast, and step 1 stays open.
        waitFor(() -> "手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(step1.isFinishing());
    }

    @Test
    public void registerOnOneScreen() throws Exception {
        String mobile = register(newMobile());
        // register leaves its success toast as the latest one shown.
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.isRegistered(mobile));
    }
}
