package talriro.com.login.error;

/**
 * Replaces ErrorHandler's choice of which request errors are shown, and with what text.
 */
public interface ErrorPolicy {
    /**
     * True when the error is to be shown to the user.
     */
    boolean shouldReport(Throwable error);

    String getErrorMessage(Throwable error);
}
