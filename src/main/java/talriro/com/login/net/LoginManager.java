package talriro.com.login.net;

import org.json.JSONObject;

import talriro.com.login.error.ApiException;
import talriro.com.login.error.ResponseException;
import talriro.com.login.manager.UserDataStore;
import talriro.com.login.server.entity.UserData;
import talriro.com.login.token.TokenRefreshListener;

/**
 * The network layer's side of the session: it spots the service's expired-token answer, turns
 * error answers into exceptions, stores refreshed tokens and ends the session.
 */
public class LoginManager implements TokenRefreshListener {
    /**
     * The service's code for an expired or unknown access token.
     */
    public static final String CODE_TOKEN_EXPIRED = "200006";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private LoginManager() {
    }

    /**
     * With refresh allowed, an expired-token answer throws ResponseException, so that BaseRequest
     * sends the request again after TokenChecker has refreshed the token. Every other answer, and
     * this one without refresh, goes on to the request's parser.
     */
    public void process(JSONObject json, boolean refresh) throws ResponseException {
        if (refresh && CODE_TOKEN_EXPIRED.equals(json.optString("code"))) {
            throw new ResponseException(json.optString("message"), json.optInt("code"));
        }
    }

    /**
     * Rejects an error answer: ResponseException as in process, else ApiException with the
     * service's message and code.
     */
    public void handleErrorResponse(JSONObject json, boolean refresh) throws ApiException, ResponseException {
        process(json, refresh);
        throw new ApiException(json.optString("errorInfo", json.optString("message")), json.optInt("code"));
    }

    /**
     * Ends the session on this device: the stored user, and with it TokenChecker's tokens.
     */
    public void logout() {
        UserDataStore.getInstance().clearUserData();
    }

    /**
     * Keeps the stored user with the new access token; validDuration is in ms.
     */
    @Override
    public void onTokenRefreshed(String accessToken, String tokenMark, long validDuration) {
        UserData old = UserDataStore.getInstance().getUserData();
        if (old == null) {
            return;
        }
        UserDataStore.getInstance().saveUserData(new UserData(old.getPhoneNo(), accessToken, validDuration / 1000,
                old.getRefreshToken(), old.getOpenId(), old.getTokenType()));
    }
}
