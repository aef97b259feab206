package talriro.com.login.ui2;

import org.json.JSONObject;

import talriro.com.login.error.ApiException;
import talriro.com.login.error.LoginException;
import talriro.com.login.error.ResponseException;

/**
 * Reads a request's raw answer in place of LoginManager.process, throwing to reject it.
 */
public interface JsonResponseHandler {
    void handle(JSONObject json) throws ApiException, ResponseException, LoginException;
}
