/*
 * Runs the three-step forgotten-password flow for a screen that implements IForgetPwdView,
 * choosing the phone or pad layout and sending verification-code and reset requests through the
 * WYLoginManger singleton. Before a request, it hands the manager the screen's input widgets, and
 * the callbacks report success or failure back to the screen as page changes, countdowns, toasts
 * or closing. The current step is kept here. The screen writes it whenever its pages change and
 * reads it to decide how back navigation behaves.
 */
package talriro.com.lib_ui.ui.forgetpwd;

import talriro.com.lib_ui.ui.base.AbsBaseViewHelper;
import talriro.com.login.R;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.open.bean.WYErrorInfo;
import talriro.com.login.open.callback.WYGetVerificationCodeCallBackListener;
import talriro.com.login.open.callback.WYRestPasswordCallBackListener;

public class WYForgetPwdViewHelper extends AbsBaseViewHelper {

    /**
     * These step values are passed straight to ScrollLayout as screen indexes, so their order must
     * match the order of the pages in the layout.
     */
    public static final int FORGET_STEP_ONE = 0;
    public static final int FORGET_STEP_TWO = 1;
    public static final int FORGET_STEP_THREE = 2;

    private IForgetPwdView forgetPwdView;

    /**
     * Defaults to 0 (FORGET_STEP_ONE), and the screen's initial page is taken from it. Only
     * setCurrentStep changes it, and the screen calls that from its page-change callback.
     */
    private int currentStep;

    public int getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public WYForgetPwdViewHelper(IForgetPwdView forgetPwdView) {
        this.forgetPwdView = forgetPwdView;

    }

    @Override
    public void initHelper() {
        // initView must run here before any other helper method, because the request methods fetch
        // widgets that the screen looks up only in initView.
        if (getLoginConfig().isUsePad()) {
            forgetPwdView.isScreenLandscape(true);
            forgetPwdView.initView(R.layout.gh_activity_forget_pwd_pad);
        } else {
            forgetPwdView.isScreenLandscape(false);
            forgetPwdView.initView(R.layout.gh_activity_forget_pwd);

        }
    }

    /**
     * Passes configuration changes on to the manager's GeeCheck handling so it can react to them
     * while the screen stays open.
     */
    public void onConfigurationChanged() {
        WYLoginManger.getInstance().onGeeCheckConfigurationChanged();
    }

    /**
     * isNeedToStep2 is true when the call comes from the step-one Next button, so success also
     * moves to the code page. It is false for the resend button on the code page, where success
     * only restarts the countdown.
     */
    public void getVerificationCodeByGeeCheckWhenFindPwd(final boolean isNeedToStep2) {
        WYLoginManger.getInstance().setWYInputPhoneNumView(forgetPwdView.getMobileInputView());
        WYLoginManger.getInstance().getVerificationCodeByGeeCheckWhenFindPwd(forgetPwdView.getCurrentActivity(), new WYGetVerificationCodeCallBackListener() {
            @Override
            public void onGetVerificationCodeRequestSuccess() {
                if (null != forgetPwdView) {
                    // The masked number is set before the page turns, so the code page already
                    // shows it when it appears.
                    forgetPwdView.updateMobileNo();
                    forgetPwdView.onVerificationCodeStart();
                    if (isNeedToStep2 == true) {
                        forgetPwdView.turnToViewStep2();
                    }
                }
            }

            @Override
            public void onOperationFailed(WYErrorInfo wyErrorInfo) {
                if (null != forgetPwdView) {
                    forgetPwdView.showToastMsg(wyErrorInfo.getMsg());
                }
            }
        });
    }

    /**
     * Unlike the GeeCheck variant, this request shows a loading dialog, registers no widgets with
     * the manager and never changes the page.
     */
    public void getVerificationCodeWhenFindPwd() {
        forgetPwdView.showLoadingDialog();
        WYLoginManger.getInstance().getVerificationCodeWhenResetPwd(new WYGetVerificationCodeCallBackListener() {
            @Override
            public void onGetVerificationCodeRequestSuccess() {
                if (null != forgetPwdView) {
                    forgetPwdView.hideLoadingDialog();
                    forgetPwdView.onVerificationCodeStart();
                }
            }

            @Override
            public void onOperationFailed(WYErrorInfo wyErrorInfo) {
                if (null != forgetPwdView) {
                    forgetPwdView.hideLoadingDialog();
                    forgetPwdView.showToastMsg(wyErrorInfo.getMsg());
                }
            }
        });
    }

    /**
     * Registers the code, phone and password widgets with the manager before calling
     * resetPassword. Success closes the screen through finishSelf, and failure keeps the user on
     * the password page with a toast.
     */
    public void startForgetPwd() {
        forgetPwdView.showLoadingDialog();
        WYLoginManger.getInstance().setWYInputVerificationCodeCusConfigView(forgetPwdView.getVerificationCodeCusConfigView());
        WYLoginManger.getInstance().setWYInputPhoneNumView(forgetPwdView.getMobileInputView());
        WYLoginManger.getInstance().setWYInputPasswordView(forgetPwdView.getPasswordInputView());
        WYLoginManger.getInstance().resetPassword(new WYRestPasswordCallBackListener() {
            @Override
            public void onResetPasswordSuccess() {
                if (null != forgetPwdView) {
                    forgetPwdView.hideLoadingDialog();
                    forgetPwdView.finishSelf();
                }
            }

            @Override
            public void onOperationFailed(WYErrorInfo wyErrorInfo) {
                if (null != forgetPwdView) {
                    forgetPwdView.hideLoadingDialog();
                    forgetPwdView.showToastMsg(wyErrorInfo.getMsg());
                }
            }
        });
    }
}
