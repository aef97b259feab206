package talriro.com.login.error;

/**
 * The service answered that the request's token has expired. BaseRequest catches it and, when the
 * request may refresh, sends the request again after TokenChecker has refreshed the token.
 */
public class ResponseException extends Exception {
    private final int code;

    public ResponseException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
