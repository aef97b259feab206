package talriro.com.login.token;

import org.json.JSONObject;

import talriro.com.login.server.response.TokenCheckResponse;

/**
 * The refreshed token as TokenChecker uses it: the access token is also the mark requests carry,
 * and the lifetime is in ms.
 */
public class TokenRefreshResult extends TokenCheckResponse {
    public String tokenMark;
    public long validDuration;

    public TokenRefreshResult(JSONObject jsonObject) {
        super(jsonObject);
        tokenMark = accessToken;
        validDuration = expiresIn * 1000;
    }
}
