package talriro.com.login.delegate;

/**
 * What an input view tells its screen: whether it holds usable text, and focus changes. Both do
 * nothing here, so a screen overrides only what it needs.
 */
public abstract class WYInputViewDelegate {
    public void inputViewHasText(boolean hasText) {
    }

    public void onFocusChange(boolean hasFocus) {
    }
}
