package talriro.com.login.token;

import talriro.com.login.error.ApiException;
import talriro.com.login.error.LoginException;
import talriro.com.login.error.ResponseException;
import talriro.com.login.net.LoginManager;

import org.json.JSONObject;

import talriro.com.login.ui2.JsonResponseHandler;

/**
 * 刷新token响应处理类
 */
public class TokenRefreshErrorHandler implements JsonResponseHandler
{
    private static TokenRefreshErrorHandler instance;
    private final int maxRetries = 5;
    /**
     * Filled by the constructor and again by each accepted refresh, so five failures in a row
     * are allowed before the user is logged out.
     */
    private volatile int remainingRetries = 0;

    public static synchronized TokenRefreshErrorHandler getInstance()
    {
        if (instance == null)
        {
            instance = new TokenRefreshErrorHandler();
        }
        return instance;
    }

    private TokenRefreshErrorHandler() { remainingRetries = maxRetries; }

    @Override
    public void handle(JSONObject json) throws ApiException, ResponseException, LoginException
    {
        int code = json.optInt("code");
        String errorMessage = "刷新token失败，" + json.optString("errorInfo", "服务器返回未知参数:" + code);
        int flag = json.optInt("flag");
        switch (code)
        {
            // Code 0 with flag 0 is accepted and refills the retries. A nonzero flag spends a retry
            // like an unknown code; once none remain it logs out and also falls into the
            // handleErrorResponse call.
            case 0:
                if (flag == 0)
                {
                    remainingRetries = maxRetries;
                    break;
                }
                if (remainingRetries > 0)
                {
                    --remainingRetries;
                    throw new LoginException(errorMessage);
                }
                LoginManager.getInstance().logout();
                // falls through to the error handling below
            case -97:
            case -96:
            case -95:
            case -94:
            case -13:
            case -6:
            case -4:
                // The listed codes skip the retry budget and go straight to handleErrorResponse.
                LoginManager.getInstance().handleErrorResponse(json, false);
                break;
            // Any other code throws while retries remain; after that it only logs out, without
            // handleErrorResponse.
            default:
                if (remainingRetries > 0)
                {
                    --remainingRetries;
                    throw new LoginException(errorMessage);
                }
                else
                {
                    LoginManager.getInstance().logout();
                }
                break;
        }
    }
}
