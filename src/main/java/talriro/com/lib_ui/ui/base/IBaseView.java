/*
 * Declares the calls a screen helper makes on its screen: layout setup, the loading dialog,
 * toasts, the orientation flag, closing the screen, and access to the account, password, mobile
 * number and verification code input views.
 */
package talriro.com.lib_ui.ui.base;

import android.app.Activity;

import talriro.com.login.inputview.WYInputAccountView;
import talriro.com.login.inputview.WYInputPasswordView;
import talriro.com.login.inputview.WYInputPhoneNumView;
import talriro.com.login.inputview.WYInputVerificationCodeCusConfigView;

/**
 * What every screen of the unified login UI offers its helper.
 */
public interface IBaseView {

    /**
     * Takes a layout resource id; the helper's initHelper picks the layout and passes its id here.
     */
    void initView(int layoutId);

    void showLoadingDialog();

    void showLoadingDialog(String text);

    void hideLoadingDialog();

    Activity getCurrentActivity();

    void showToastMsg(int strId);

    void showToastMsg(String text);

    void onVerificationCodeStart();

    void isScreenLandscape(boolean isLanscreen);

    void finishSelf();

    /**
     * Screens without the field return null.
     */
    WYInputAccountView getAccountInputView();

    WYInputPasswordView getPasswordInputView();

    WYInputPhoneNumView getMobileInputView();

    WYInputVerificationCodeCusConfigView getVerificationCodeCusConfigView();
}
