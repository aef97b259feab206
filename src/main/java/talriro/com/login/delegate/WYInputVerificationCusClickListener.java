package talriro.com.login.delegate;

/**
 * Tap on WYInputVerificationCodeCusConfigView's send button; the screen sends the code itself.
 */
public interface WYInputVerificationCusClickListener {
    void onVerificationBtnClick();
}
