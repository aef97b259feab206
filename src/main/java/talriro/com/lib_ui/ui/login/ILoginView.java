/*
 * Adds to IBaseView what the login screen alone does: it shows the agreement links, changes the
 * logo and background by resource id, shows or hides the back, forgot-password and register
 * buttons, switches between account-and-password and phone-code login, and reads back the entered
 * values.
 */
package talriro.com.lib_ui.ui.login;

import talriro.com.lib_ui.config.Negotiation;
import talriro.com.lib_ui.ui.base.IBaseView;

import java.util.List;

/**
 * The login screen as WYLoginViewHelper drives it.
 */
public interface ILoginView extends IBaseView {

    void setNegotiationInfos(List<Negotiation> negotiationList);

    void changeLogoByResId(int resId);

    void changeBackgroundImgByResId(int resId);

    void showBackBtn(boolean isShow);

    void showForgetPwdBtn(boolean isShow);

    void showRegisterBtn(boolean isShow);

    void showLoginTypeView(boolean isShow, boolean isNeedAccountAndPwdLoginType);

    boolean isAccountAndPwdLoginType();

    void showDialogCurrentAccountIsNotRegister();

    void clearVerificationInput();

    void showPhoneAuthLoginViewFirst();

    String getAccount();

    String getPassword();

    String getMobileNo();

    String getVerificationCode();
}
