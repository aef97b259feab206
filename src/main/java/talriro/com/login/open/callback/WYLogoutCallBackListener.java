/*
 * Success signal of a logout; a failed logout arrives through onOperationFailed instead.
 */
package talriro.com.login.open.callback;

public interface WYLogoutCallBackListener extends WYBaseCallBackListener {
    void onLogoutSuccess();
}
