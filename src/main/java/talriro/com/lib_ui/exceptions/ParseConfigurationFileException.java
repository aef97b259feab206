package talriro.com.lib_ui.exceptions;

/**
 * WYUnifileLoginConfig.xml is missing or cannot be read.
 */
public class ParseConfigurationFileException extends RuntimeException {

    public ParseConfigurationFileException(String message) {
        super(message);
    }
}
