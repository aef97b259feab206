/*
 * Runs the login screen's logic for an ILoginView: it reads the login config to set up the view,
 * passes the view's input widgets to the WYLoginManger singleton, and turns the manager's
 * callbacks into view updates. Each login or code request first registers the input widgets it
 * needs with the manager, so the manager reads input from the widgets rather than from passed-in
 * text. On login success it notifies the SDK listener, may open a configured activity, and
 * finishes the view. A per-instance list of phone numbers whose owner accepted the negotiation
 * terms feeds a flag into the checked code request.
 */
package talriro.com.lib_ui.ui.login;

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

import java.util.ArrayList;
import java.util.List;

/**
 * description：WYLoginViewHelper
 */
public class WYLoginViewHelper extends AbsBaseViewHelper {

    /**
     * Every callback checks this for null before touching the view.
     */
    private ILoginView loginView;
    /**
     * Filled and emptied by setIsAgreeNegs with whatever number is in the phone field at that
     * moment; the contains checks keep each number at most once, and the list lives only as long
     * as this helper.
     */
    private List<String> agreePhoneNoList = new ArrayList<>();
    private boolean isAgreeNeg;

    public WYLoginViewHelper(ILoginView loginView){
        this.loginView = loginView;
    }

    /**
     * The boolean is true when the current phone text is not in agreePhoneNoList; for example,
     * after agreeing for number A and then editing the field to B, it becomes true again.
     */
    public void getVerificationCodeByGeeCheckWhenPhoneLogin(){
        WYLoginManger.getInstance().setWYInputPhoneNumView(loginView.getMobileInputView());
        WYLoginManger.getInstance().getVerificationCodeByGeeCheckWhenPhoneLogin(
                loginView.getCurrentActivity(),!agreePhoneNoList.contains(loginView.getMobileNo()), new WYGetVerificationCodeCallBackListener() {
                    @Override
                    public void onGetVerificationCodeRequestSuccess() {
                        if (loginView != null){
                            loginView.onVerificationCodeStart();
                        }
                    }

                    @Override
                    public void onOperationFailed(WYErrorInfo errorInfo) {
                        if (loginView != null){
                            // An unregistered number gets the register dialog, unless the config
                            // hides registration; then it gets a plain toast, since the dialog's
                            // confirm path leads toward registering.
                            if (errorInfo == WYErrorInfo.WYErrorInfo_accountIsNotRegister){
                                if (!getLoginConfig().isHideRegister()){
                                    loginView.showDialogCurrentAccountIsNotRegister();
                                } else {
                                    loginView.showToastMsg(R.string.user_not_register_notify);
                                }
                            } else {
                                loginView.showToastMsg(errorInfo.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Used by the login view after the user confirms the negotiation dialog; unlike the checked
     * request, it takes no Activity or flag, and every error, including an unregistered account,
     * is shown only as a toast.
     */
    public void getVerificationCodeWithOutGeeCheck(){
        WYLoginManger.getInstance().setWYInputPhoneNumView(loginView.getMobileInputView());
        WYLoginManger.getInstance().getVerificationCodeWhenMobileLogin(new WYGetVerificationCodeCallBackListener() {
            @Override
            public void onGetVerificationCodeRequestSuccess() {
                if (loginView != null){
                    loginView.onVerificationCodeStart();
                }
            }

            @Override
            public void onOperationFailed(WYErrorInfo errorInfo) {
                if (loginView != null){
                    loginView.showToastMsg(errorInfo.getMsg());
                }
            }
        });
    }

    /**
     * Called once from the view's init; the layout must be inflated first because every later call
     * here touches widgets that initView looks up.
     */
    @Override
    public void initHelper() {
        if (getLoginConfig().isUsePad()){
            loginView.isScreenLandscape(true);
            loginView.initView(R.layout.gh_activity_login_pad);
        } else {
            loginView.isScreenLandscape(false);
            loginView.initView(R.layout.gh_activity_login);
        }

        // Zero means no logo or background is configured, so the layout's defaults stay.
        if (getLoginConfig().getLogo() != 0){
            loginView.changeLogoByResId(getLoginConfig().getLogo());
        }
        if (getLoginConfig().getBackgroundImg() != 0){
            loginView.changeBackgroundImgByResId(getLoginConfig().getBackgroundImg());
        }

        loginView.setNegotiationInfos(getLoginConfig().getNegotiationList());

        if (getLoginConfig().isShowBackBtn()){
            loginView.showBackBtn(true);
        } else {
            loginView.showBackBtn(false);
        }
        if (getLoginConfig().isHideRegister()){
            loginView.showRegisterBtn(false);
        } else {
            loginView.showRegisterBtn(true);
        }
        if (getLoginConfig().isHideForgetPwd()){
            loginView.showForgetPwdBtn(false);
        } else {
            loginView.showForgetPwdBtn(true);
        }
        // Type "2" shows both modes with the switcher, optionally phone first; "1" passes
        // (false,true), so the switcher is hidden and only account/password remains; "0" passes
        // (true,false), which hides the switcher and forget-password link, then switches to the
        // phone panel; any other value changes nothing here.
        if (getLoginConfig().getLoginType().equals("2")){
            loginView.showLoginTypeView(true,true);
            if (getLoginConfig().isPhoneAuthLoginViewFirst()){
                loginView.showPhoneAuthLoginViewFirst();
            }
        } else
        if (getLoginConfig().getLoginType().equals("1")){
            loginView.showLoginTypeView(false,true);
        } else
        if (getLoginConfig().getLoginType().equals("0")){
            loginView.showLoginTypeView(true,false);
            loginView.showPhoneAuthLoginViewFirst();
        }
    }

    public void onGeeCheckConfigurationChanged() {
        WYLoginManger.getInstance().onGeeCheckConfigurationChanged();
    }

    /**
     * The class name comes from config and is resolved by reflection; an unknown name is rethrown
     * as WYLoginException, and because this runs inside the success callbacks, finishSelf is then
     * never reached.
     */
    public void openViewByConfigView(String openClassName) {
        try {
            loginView.getCurrentActivity().startActivity(new Intent(loginView.getCurrentActivity(),Class.forName(openClassName)));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new WYLoginException("the field viewShowWhenLoginFinished where input in WYUnifileLoginConfig.xml can not find in project");
        }
    }

    /**
     * Agreement is stored against the phone number present at call time; unchecking removes only
     * that same current number.
     */
    public void setIsAgreeNegs(boolean isAgreeNeg) {
        this.isAgreeNeg = isAgreeNeg;
        if (isAgreeNeg){
            if (!agreePhoneNoList.contains(loginView.getMobileNo())){
                agreePhoneNoList.add(loginView.getMobileNo());
            }
        } else {
            if (agreePhoneNoList.contains(loginView.getMobileNo())){
                agreePhoneNoList.remove(loginView.getMobileNo());
            }
        }
    }

    /**
     * The loading dialog shown here is hidden in both callbacks, so any new callback branch must
     * hide it too.
     */
    public void startLoginByMobileAndVerificationCode() {
        loginView.showLoadingDialog();
        WYLoginManger.getInstance().setWYInputPhoneNumView(loginView.getMobileInputView());
        WYLoginManger.getInstance().setWYInputVerificationCodeCusConfigView(loginView.getVerificationCodeCusConfigView());
        WYLoginManger.getInstance().phoneNumLogin(new WYLoginCallBackListener() {
            @Override
            public void onLoginSuccess(WYLoginResultInfo loginResultInfo) {
                if (loginView != null){
                    loginView.hideLoadingDialog();
                    if (WYLoginSDK.getInstance().getListener() != null){
                        WYLoginSDK.getInstance().getListener().onLoginSuccess(loginResultInfo);
                    }
                    if (!TextUtils.isEmpty(getLoginConfig().getViewShowWhenLoginFinished())){
                        openViewByConfigView(getLoginConfig().getViewShowWhenLoginFinished());
                    }
                    loginView.finishSelf();
                }
            }

            @Override
            public void onOperationFailed(WYErrorInfo errorInfo) {
                if (loginView != null){
                    loginView.hideLoadingDialog();
                    if (errorInfo == WYErrorInfo.WYErrorInfo_accountIsNotRegister){
                        if (!getLoginConfig().isHideRegister()){
                            loginView.showDialogCurrentAccountIsNotRegister();
                        } else {
                            loginView.showToastMsg(R.string.user_not_register_notify);
                        }
                    } else
                    if (errorInfo == WYErrorInfo.WYErrorInfo_wrongVerificationCode
                            || errorInfo == WYErrorInfo.WYErrorInfo_loginVerificationCodeOutOfTime){
                        loginView.clearVerificationInput();
                        loginView.showToastMsg(errorInfo.getMsg());
                    } else {
                        loginView.showToastMsg(errorInfo.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Unlike the phone path, no loading dialog is shown, and every failure, including an
     * unregistered account, ends in a toast.
     */
    public void startLoginByPassword() {
        WYLoginManger.getInstance().setWYInputAccountView(loginView.getAccountInputView());
        WYLoginManger.getInstance().setWYInputPasswordView(loginView.getPasswordInputView());
        WYLoginManger.getInstance().passwordLoginWithGeeCheck(loginView.getCurrentActivity(), new WYLoginCallBackListener() {
            @Override
            public void onLoginSuccess(WYLoginResultInfo loginResultInfo) {
                if (loginView != null){
                    if (WYLoginSDK.getInstance().getListener() != null){
                        WYLoginSDK.getInstance().getListener().onLoginSuccess(loginResultInfo);
                    }
                    if (!TextUtils.isEmpty(getLoginConfig().getViewShowWhenLoginFinished())){
                        openViewByConfigView(getLoginConfig().getViewShowWhenLoginFinished());
                    }
                    loginView.finishSelf();
                }
            }

            @Override
            public void onOperationFailed(WYErrorInfo errorInfo) {
                if (loginView != null){
                    loginView.showToastMsg(errorInfo.getMsg());
                }
            }
        });
    }
}
