package talriro.com.login.token;

import org.json.JSONObject;

import talriro.com.login.server.request.RefreshTokenRequest;
import talriro.com.login.ui2.JsonResponseHandler;

/**
 * The refresh TokenChecker sends by itself: the service's refreshtoken call, read as a
 * TokenRefreshResult.
 */
public class TokenRefreshRequest extends RefreshTokenRequest {

    public TokenRefreshRequest(String refreshToken) {
        super(refreshToken);
    }

    /**
     * False keeps ServerClient from checking the token of this request itself.
     */
    public TokenRefreshRequest setCheckToken(boolean checkToken) {
        setAutoRefresh(checkToken);
        return this;
    }

    public TokenRefreshRequest setResponseHandler(JsonResponseHandler handler) {
        setResultListener(handler);
        return this;
    }

    @Override
    protected TokenRefreshResult parseResponse(JSONObject rootJson) {
        return new TokenRefreshResult(rootJson);
    }
}
