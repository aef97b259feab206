/*
 * Success signal of a verification-code request; failures come through onOperationFailed instead.
 */
package talriro.com.login.open.callback;

public interface WYGetVerificationCodeCallBackListener extends WYBaseCallBackListener {
    void onGetVerificationCodeRequestSuccess();
}
