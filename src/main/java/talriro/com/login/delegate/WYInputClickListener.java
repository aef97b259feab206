package talriro.com.login.delegate;

/**
 * Outcome of a tap on WYInputVerificationCodeView's send button: whether the code went out, and
 * the message to show.
 */
public interface WYInputClickListener {
    void onClick(boolean success, String msg);
}
