package talriro.com.login.server.entity;

/**
 * The logged-in user's session as UserDataStore keeps it. expiresIn is in seconds, as the service
 * sends it.
 */
public class UserData {
    private String phoneNo;
    private String accessToken;
    private long expiresIn;
    private String refreshToken;
    private String openId;
    private String tokenType;

    public UserData(String phoneNo, String accessToken, long expiresIn, String refreshToken, String openId, String tokenType) {
        this.phoneNo = phoneNo;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
        this.openId = openId;
        this.tokenType = tokenType;
    }

    /**
     * In the order of a token response: the user's open id, the tokens, then their lifetime.
     */
    public UserData(String phoneNo, String openId, String accessToken, String refreshToken, long expiresIn, String tokenType) {
        this(phoneNo, accessToken, expiresIn, refreshToken, openId, tokenType);
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getTokenType() {
        return tokenType;
    }
}
