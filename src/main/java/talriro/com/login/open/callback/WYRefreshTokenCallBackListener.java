package talriro.com.login.open.callback;

import talriro.com.login.server.entity.UserData;

public interface WYRefreshTokenCallBackListener extends WYBaseCallBackListener {
    /**
     * userData is the session as stored after the refresh.
     */
    void onRefreshTokenSuccess(UserData userData);
}
