/*
 * Success signal of a login, carrying its tokens; a failed login calls onOperationFailed instead.
 */
package talriro.com.login.open.callback;

import talriro.com.login.open.bean.WYLoginResultInfo;

public interface WYLoginCallBackListener extends WYBaseCallBackListener {
    void onLoginSuccess(WYLoginResultInfo loginResultInfo);
}
