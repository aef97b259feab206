/*
 * Success signal of a code check; a failed check arrives through onOperationFailed instead.
 */
package talriro.com.login.open.callback;

public interface WYCheckVerificationCodeCallBackListener extends WYBaseCallBackListener {
    void onCheckVerificationCodeSuccess();
}
