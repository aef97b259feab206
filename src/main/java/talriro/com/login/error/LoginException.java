package talriro.com.login.error;

/**
 * The session can't go on: logged out, or the token could not be refreshed.
 */
public class LoginException extends Exception {
    public LoginException(String message) {
        super(message);
    }
}
