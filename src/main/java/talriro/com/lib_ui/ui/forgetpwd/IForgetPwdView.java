package talriro.com.lib_ui.ui.forgetpwd;

import talriro.com.lib_ui.ui.base.IBaseView;

/**
 * The forgot-password screen as WYForgetPwdViewHelper drives it.
 */
public interface IForgetPwdView extends IBaseView {

    String getMobile();

    String getVerificationCode();

    String getPassword();

    void updateMobileNo();

    void turnToViewStep2();
}
