package talriro.com.login.open.callback;

import talriro.com.login.open.bean.WYErrorInfo;

/**
 * What every SDK callback hears when an operation fails.
 */
public interface WYBaseCallBackListener {
    void onOperationFailed(WYErrorInfo errorInfo);
}
