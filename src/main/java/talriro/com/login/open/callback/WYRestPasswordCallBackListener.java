/*
 * Success signal of a password reset; a failed reset arrives through onOperationFailed instead.
 */
package talriro.com.login.open.callback;

public interface WYRestPasswordCallBackListener extends WYBaseCallBackListener {
    void onResetPasswordSuccess();
}
