/*
 * Singleton that holds the current session mark, the refresh token, the issue time and the
 * validity period, and decides per request whether to refresh. getToken with method 1 runs before
 * a request and refreshes when the time check fails. Method 2 runs after a request and refreshes
 * when the stored mark still equals the request's mark. init must run before getInstance. A
 * refresh sends its result only to the listener; the fields change only when setToken is called
 * again.
 */
package talriro.com.login.token;

import talriro.com.login.error.ApiException;
import talriro.com.login.error.LoginException;
import talriro.com.login.error.NotInitializedException;
import talriro.com.login.error.ResponseException;
import talriro.com.login.net.LoginManager;
import talriro.com.login.net.NetConfig;

import java.io.IOException;

import org.json.JSONException;

public class TokenChecker
{
    private volatile String tokenMark;
    private String refreshToken;
    private long tokenTime;
    private long validDuration;
    private TokenRefreshListener refreshListener;
    private static TokenChecker instance;

    /**
     * This throws NotInitializedException until init has created the instance.
     */
    public static TokenChecker getInstance()
    {
        if (instance == null)
        {
            throw new NotInitializedException("TokenChecker without initialized, invoke init method!");
        }
        return instance;
    }

    /**
     * Creates the checker on first call; refreshed tokens go to listener. ApiClient.init calls it.
     */
    public static synchronized void init(TokenRefreshListener listener)
    {
        if (instance == null)
        {
            instance = new TokenChecker();
        }
        // The listener is replaced on every init call, even when the instance already exists.
        instance.refreshListener = listener;
    }

    /**
     * The session the checks work on, counted as issued now; validDuration in ms. UserDataStore
     * calls it whenever the stored user changes, null marks when it is cleared.
     */
    public synchronized void setToken(String tokenMark, String refreshToken, long validDuration)
    {
        this.tokenMark = tokenMark;
        this.refreshToken = refreshToken;
        this.validDuration = validDuration;
        this.tokenTime = System.currentTimeMillis();
    }

    private boolean isEmpty(String token)
    {
        return token == null || token.length() == 0;
    }

    private boolean isNotEmpty(String token)
    {
        return token != null && token.length() > 0;
    }

    private void refreshAccessToken() throws ApiException, ResponseException, LoginException, IOException, JSONException
    {
        // With no refresh token, this returns without contacting the server or notifying the
        // listener.
        if (refreshToken == null || refreshToken.length() == 0)
        {
            return;
        }
        TokenRefreshRequest request = new TokenRefreshRequest(refreshToken);
        // The refresh request is sent with token checking turned off, and its JSON goes through
        // the shared TokenRefreshErrorHandler, which can throw or log out on failure codes.
        TokenRefreshResult result = (TokenRefreshResult) request.setCheckToken(false).setResponseHandler(TokenRefreshErrorHandler.getInstance()).execute();
        NetConfig.log("token刷新成功");
        // With no listener, the new tokens are discarded and the stored fields stay unchanged.
        if (refreshListener != null)
        {
            refreshListener.onTokenRefreshed(result.accessToken,result.tokenMark,result.validDuration);
        }
    }

    /**
     * 获取token的方法
     */
    public synchronized String getToken(int method, String tokenMark) throws ApiException, ResponseException, LoginException, IOException, JSONException
    {
        String token;
        // With no refresh token and no mark, the user is logged out and a LoginException is
        // thrown. With a mark but no refresh token, method 1 returns the mark unchecked, while
        // method 2 logs out and throws.
        if (isEmpty(refreshToken) && isEmpty(this.tokenMark))
        {
        	LoginManager.getInstance().logout();
        	throw new LoginException("当前已经退出登陆！");
        }
        else if((method == 1) &&isEmpty(refreshToken) && isNotEmpty(this.tokenMark)) 
        {
            token = this.tokenMark;
        }
        else if((method == 2) &&isEmpty(refreshToken) && isNotEmpty(this.tokenMark)) 
        {
        	LoginManager.getInstance().logout();
        	throw new LoginException("Token刷新失败，refreshToken为空！");
        }
        else
        {
            switch (method)
            {
                case 1:
                    // The before-request path depends only on the local time check.
                    NetConfig.log("请求前校验token");

                    if (!isTokenFresh())
                    {
                        NetConfig.log("本地校验时间未通过，刷新token");
                        refreshAccessToken();
                    }
                    NetConfig.log("请求前token确认完成");
                    break;
                case 2:
                	System.out.print("请求后校验token");
                    NetConfig.log("mCurTokenMark:" + this.tokenMark);
                    NetConfig.log("tokenMark:" + tokenMark);
                    // If setToken has stored a different mark since the request began, no refresh
                    // runs.
                    if (this.tokenMark.equals(tokenMark))
                    {
                        refreshAccessToken();
                    }
                    NetConfig.log("请求后token确认完成");
                    break;
                // Other method values skip all checks and return the current mark.
                default:
                	
                    break;
            }
            
            // The mark is read after any refresh, so it shows new values only if the listener
            // called setToken during the refresh.
            token = this.tokenMark;
        }

        return token;
    }

    public boolean isTokenFresh()
    {
        NetConfig.log("本地校验时间");
        NetConfig.log("mTokenTime:" + tokenTime);
        NetConfig.log("mValidTime:" + validDuration);
        long curTime = System.currentTimeMillis();

        // A safety margin of 300,000 ms (5 minutes). With a validDuration of 7,200,000, the token
        // is fresh while under 6,900,000 ms have passed since setToken. Any validDuration of
        // 300,000 or less is never fresh.
        long buffer = 300000;
        if (curTime - tokenTime >= validDuration - buffer)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
}
