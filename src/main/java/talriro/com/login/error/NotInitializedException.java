package talriro.com.login.error;

/**
 * A singleton was used before its init ran (ServerClient, TokenChecker: ApiClient.init does both).
 */
public class NotInitializedException extends RuntimeException {
    public NotInitializedException(String message) {
        super(message);
    }
}
