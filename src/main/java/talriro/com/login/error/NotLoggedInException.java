package talriro.com.login.error;

/**
 * A request that needs a login was sent with no token.
 */
public class NotLoggedInException extends LoginException {
    public NotLoggedInException(String message) {
        super(message);
    }
}
