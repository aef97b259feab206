/*
 * Mutable holder of a finished login's access and refresh tokens, open id, token type and expiry,
 * filled through setters and read back through getters with no checks or conversion.
 */
package talriro.com.login.open.bean;

/**
 * The tokens a successful login hands to WYLoginCallBackListener.onLoginSuccess.
 */
public class WYLoginResultInfo {
    /**
     * Every field stays null, or 0 for expiresIn, until its setter runs, so a reader must allow
     * for unset values.
     */
    private String accessToken;
    private String refreshToken;
    private String openId;
    private String tokenType;
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
