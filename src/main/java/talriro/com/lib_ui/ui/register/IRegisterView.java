package talriro.com.lib_ui.ui.register;

import android.content.Context;

import talriro.com.lib_ui.ui.base.IBaseView;

/**
 * The register screen as WYRegisterViewHelper drives it.
 */
public interface IRegisterView extends IBaseView {

    Context getContext();

    String getMobile();

    String getVerificationCode();

    String getPassword();

    void updateMobileNo();

    void turnToViewStep2();

    void startVCCodeTimer();

    void showMobileHasRegisteredDialog();

    void showNegotiationInfoDialog();

    /**
     * Registration is done: close the register screen and tell the login screen.
     */
    void finishAllViews();
}
