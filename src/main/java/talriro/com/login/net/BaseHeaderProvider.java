package talriro.com.login.net;

import okhttp3.Headers;

/**
 * Supplies the session token and the headers common to a client's requests.
 */
public abstract class BaseHeaderProvider {

    /**
     * The logged-in user's access token; null or empty when nobody is logged in.
     */
    public abstract String getAccessToken();

    /**
     * Headers every request carries; none by default.
     */
    public Headers buildHeaders(Object body, String path) {
        return new Headers.Builder().build();
    }

    /**
     * ServerClient checks and refreshes a request's token through TokenChecker only while this is
     * non-empty.
     */
    public String getToken() {
        return getAccessToken();
    }
}
