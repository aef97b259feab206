/*
 * Drives the three-step phone registration flow for an IRegisterView: it tracks which step is
 * showing, picks the phone or pad layout at init, and forwards verification-code and
 * register-and-login requests to the WYLoginManger singleton. Before each request it hands the
 * manager the view's input widgets, and the manager reads the phone number, code and password from
 * them. Results come back through callbacks that update the view. On a successful registration the
 * login config decides the exit: report to the SDK listener, optionally open a configured activity
 * and close all views, or just close this screen.
 */
package talriro.com.lib_ui.ui.register;

import android.content.Intent;
import android.text.TextUtils;

import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.lib_ui.exceptions.WYLoginException;
import talriro.com.lib_ui.ui.base.AbsBaseViewHelper;
import talriro.com.login.R;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.open.bean.WYErrorInfo;
import talriro.com.login.open.bean.WYLoginResultInfo;
import talriro.com.login.open.callback.WYGetVerificationCodeCallBackListener;
import talriro.com.login.open.callback.WYLoginCallBackListener;

public class WYRegisterViewHelper extends AbsBaseViewHelper {

    /**
     * The three step values double as ScrollLayout screen indexes: the view scrolls to these
     * positions, and onViewChange stores the reached position back through setCurrentStep.
     */
    public static final int REGISTER_STEP_ONE = 0;
    public static final int REGISTER_STEP_TWO = 1;
    public static final int REGISTER_STEP_THREE = 2;

    private IRegisterView registerView;

    //在注册界面，当前显示的view
    private int currentStep;

    public WYRegisterViewHelper(IRegisterView registerView) {
        this.registerView = registerView;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * 注册时候获取验证码
     */
    public void getVerificationCodeByGeeCheckWhenRegister(final boolean needToStep2) {
        // The phone view must be given to the manager before the request. needToStep2 true (Next
        // in step one) also scrolls to step two on success; false (resend inside step two) only
        // refreshes the number label and restarts the countdown.
        WYLoginManger.getInstance().setWYInputPhoneNumView(registerView.getMobileInputView());
        WYLoginManger.getInstance().getVerificationCodeByGeeCheckWhenRegister(registerView.getCurrentActivity(), new WYGetVerificationCodeCallBackListener() {
            @Override
            public void onGetVerificationCodeRequestSuccess() {
                if (registerView != null) {
                    registerView.updateMobileNo();
                    registerView.onVerificationCodeStart();
                    if (needToStep2) {
                        registerView.turnToViewStep2();
                    }
                }
            }

            @Override
            public void onOperationFailed(WYErrorInfo errorInfo) {
                if (registerView != null) {
                    //Toast报错提示
                    if (errorInfo == WYErrorInfo.WYErrorInfo_phoneNumHasRegistered) {
                        // An already registered number gets a dialog instead of a toast; every
                        // other error shows the error's message as a toast.
                        registerView.showMobileHasRegisteredDialog();
                    } else {
                        registerView.showToastMsg(errorInfo.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 注册时获取验证码
     */
    public void getVerificationCodeWhenRegister() {
        // The loading dialog shown here is hidden in both callbacks. Unlike the Gee-check variant,
        // this request is not given the current activity.
        registerView.showLoadingDialog();
        WYLoginManger.getInstance().setWYInputPhoneNumView(registerView.getMobileInputView());
        WYLoginManger.getInstance().getVerificationCodeWhenRegister(new WYGetVerificationCodeCallBackListener() {
            @Override
            public void onGetVerificationCodeRequestSuccess() {
                if (registerView != null) {
                    //获取验证码成功，开始计时
                    registerView.hideLoadingDialog();
                    registerView.onVerificationCodeStart();
                }
            }
            @Override
            public void onOperationFailed(WYErrorInfo errorInfo) {
                if (registerView != null) {
                    registerView.hideLoadingDialog();
                    registerView.showToastMsg(errorInfo.getMsg());
                }
            }

        });
    }

    @Override
    public void initHelper() {
        // The step is reset before initView runs, because the view's initListener jumps the
        // ScrollLayout to getCurrentStep, which is step one after every init.
        currentStep = REGISTER_STEP_ONE;
        // The pad setting selects both the landscape flag and the pad layout; otherwise the phone
        // layout is used.
        if (getLoginConfig().isUsePad()) {
            registerView.isScreenLandscape(true);
            registerView.initView(R.layout.gh_activity_register_pad);
        } else {
            registerView.isScreenLandscape(false);
            registerView.initView(R.layout.gh_activity_register);
        }
    }

    public void onConfigurationChanged() {
        WYLoginManger.getInstance().onGeeCheckConfigurationChanged();
    }

    public void openViewByConfigView(String viewShowWhenLoginFinished) {
        // The config value is a fully qualified class name loaded by reflection; a name that
        // cannot be found is rethrown as a WYLoginException after the stack trace is printed.
        try {
            registerView.getCurrentActivity().startActivity(new Intent(registerView.getCurrentActivity(), Class.forName(viewShowWhenLoginFinished)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new WYLoginException("the field viewShowWhenLoginFinished where input in WYUnifileLoginConfig.xml can not find in project");
        }
    }

    public void removeGeeUtils() {
        //空实现
    }

    /**
     * 设置当前注册所处的步骤
     */
    public void setCurrentStep(int currentStep) {
        // Called from the view's onViewChange with the position the ScrollLayout moved to.
        this.currentStep = currentStep;
    }

    /**
     * 注册动作
     */
    public void startRegisterAndLogin() {
        // The loading dialog is hidden only on failure; on success the screen is finished instead.
        // All three input views are set so the manager can read phone, code and password.
        registerView.showLoadingDialog();
        WYLoginManger.getInstance().setWYInputVerificationCodeCusConfigView(registerView.getVerificationCodeCusConfigView());
        WYLoginManger.getInstance().setWYInputPhoneNumView(registerView.getMobileInputView());
        WYLoginManger.getInstance().setWYInputPasswordView(registerView.getPasswordInputView());
        WYLoginManger.getInstance().registerAndLogin(new WYLoginCallBackListener() {
            @Override
            public void onLoginSuccess(WYLoginResultInfo resultInfo) {
                if (registerView != null) {
                    //返回登录成功的信息给用户
                    if (getLoginConfig().isFinishedWhenRegisterSuccess()) {
                        if (WYLoginSDK.getInstance().getListener() != null) {
                            WYLoginSDK.getInstance().getListener().onLoginSuccess(resultInfo);
                        }
                        if (!TextUtils.isEmpty(getLoginConfig().getViewShowWhenLoginFinished())) {
                            openViewByConfigView(getLoginConfig().getViewShowWhenLoginFinished());
                        }
                        registerView.finishAllViews();
                    } else {
                        registerView.finishSelf();
                    }
                }
            }

            @Override
            public void onOperationFailed(WYErrorInfo errorInfo) {
                if (registerView != null) {
                    registerView.hideLoadingDialog();
                    registerView.showToastMsg(errorInfo.getMsg());
                }
            }
        });
    }
}
