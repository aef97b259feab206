package talriro.com.login.error;

/**
 * An error answer of the service, with its numeric code (0 when it had none).
 */
public class ApiException extends Exception {
    private final int code;

    public ApiException(String message) {
        this(message, 0);
    }

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    /**
     * An expired token that could not be refreshed keeps the service's code.
     */
    public ApiException(ResponseException e) {
        this(e.getMessage(), e.getCode());
    }

    public int getCode() {
        return code;
    }
}
