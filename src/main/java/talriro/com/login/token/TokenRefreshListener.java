package talriro.com.login.token;

/**
 * Hears TokenChecker's refreshes. tokenMark is what requests carry from now on; validDuration is
 * the new token's lifetime in ms.
 */
public interface TokenRefreshListener {
    void onTokenRefreshed(String accessToken, String tokenMark, long validDuration);
}
