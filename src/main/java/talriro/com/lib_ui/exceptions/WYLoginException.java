package talriro.com.lib_ui.exceptions;

/**
 * A setting of the unified login UI that the project cannot honour.
 */
public class WYLoginException extends RuntimeException {

    public WYLoginException(String message) {
        super(message);
    }
}
