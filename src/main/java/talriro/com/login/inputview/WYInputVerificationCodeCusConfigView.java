/*
 * Verification-code input paired with a TextView that acts as the send-code button. A click on the
 * button is only forwarded to the WYInputVerificationCusClickListener; the countdown starts only
 * when the caller invokes startCountDownTimer, which hands the button to SmsCountDownTimer. Typing
 * and focus go to one WYInputViewDelegate, which hears true only for a code of exactly 6
 * characters. The setters return this for chaining.
 */
package talriro.com.login.inputview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import talriro.com.login.R;
import talriro.com.login.countdown.SmsCountDownTimer;
import talriro.com.login.delegate.WYInputVerificationCusClickListener;
import talriro.com.login.delegate.WYInputViewDelegate;
import talriro.com.login.view.ClearEditText;

public class WYInputVerificationCodeCusConfigView extends LinearLayout implements View.OnClickListener {

    private LinearLayout container;
    private TextView sendCodeButton;
    private ClearEditText editText;
    private WYInputViewDelegate delegate;
    private View underline;
    private WYInputVerificationCusClickListener clickListener;

    public WYInputVerificationCodeCusConfigView(Context context) {
        super(context);
    }

    public WYInputVerificationCodeCusConfigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gh_input_verificationcode_view, null);
        editText = container.findViewById(R.id.phone_login_et_verifycode);
        underline = container.findViewById(R.id.phone_login_line_verifytext);
        sendCodeButton = container.findViewById(R.id.phone_login_tv_verifytext);
        bindSendCodeClick();
        bindTextListener();
        addView(container);
    }

    public WYInputVerificationCodeCusConfigView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    private void bindSendCodeClick() {
        sendCodeButton.setOnClickListener(this);
    }

    private void bindTextListener() {
        editText.setTextChangeListener(new ClearEditText.OnTextChangeListener() {
            @Override
            public void afterTextChanged(String editable) {
                if (TextUtils.isEmpty(editable)) {
                    if (delegate != null) {
                        delegate.inputViewHasText(false);
                    }
                } else {
                    // This measures the raw text before any space stripping: exactly 6 characters
                    // reports true, while 5 or 7 reports false.
                    if (editable.length() == 6) {
                        if (delegate != null) {
                            delegate.inputViewHasText(true);
                        }
                    } else {
                        if (delegate != null) {
                            delegate.inputViewHasText(false);
                        }
                    }

                }
            }

            @Override
            public void onFocusChange(boolean isFocus) {
                // The underline color follows focus in the same way as the other input views, and
                // the delegate gets the same flag.
                if (isFocus) {
                    underline.setBackgroundColor(getResources().getColor(R.color.login_text_color_3));
                    if (delegate != null) {
                        delegate.onFocusChange(isFocus);
                    }
                } else {
                    underline.setBackgroundColor(getResources().getColor(R.color.cDBDBDB));
                    if (delegate != null) {
                        delegate.onFocusChange(isFocus);
                    }
                }
            }
        });
    }

    public void addWYInputViewDelegate(@NonNull WYInputViewDelegate delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("WYLoginViewDelegate is null");
        }
        this.delegate = delegate;
    }

    public void clear() {
        // This empties the field through the edit text itself, so any text listener on it sees the
        // change.
        editText.setText("");
    }

    public void startCountDownTimer() {
        // Runs 60,000 ms with 1,000 ms ticks. No reference is kept, so each call starts an
        // independent timer that writes to the same button.
        new SmsCountDownTimer(sendCodeButton, 60000, 1000).start();
    }

    public String getText() {
        return editText.getText().toString().trim().replaceAll(" ", "");
    }

    public WYInputVerificationCodeCusConfigView isHideUnderline(boolean hideUnderline) {
        if (hideUnderline) {
            underline.setVisibility(View.GONE);
        } else {
            underline.setVisibility(View.VISIBLE);
        }
        return this;
    }


    /**
     * Null is accepted, and clicks are then ignored by onClick.
     */
    public void setClickListener(WYInputVerificationCusClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        // This reacts only to the send-code button's id, the one view registered with this
        // listener.
        if (view.getId() == R.id.phone_login_tv_verifytext) {
            if (clickListener != null) {
                clickListener.onVerificationBtnClick();
            }
        }
    }


    public WYInputVerificationCodeCusConfigView setDrawableLeft(Drawable drawable) {
        editText.setDrawableLeft(drawable);
        return this;
    }

    public WYInputVerificationCodeCusConfigView setHintColor(int color) {
        editText.setHintTextColor(color);
        return this;
    }

    public WYInputVerificationCodeCusConfigView setHintText(String hint) {
        editText.setHint(hint);
        return this;
    }

    public WYInputVerificationCodeCusConfigView setInputType(int type) {
        editText.setInputType(type);
        return this;
    }

    public WYInputVerificationCodeCusConfigView setMaxLength(int length) {
        // This replaces every filter on the field with the single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        return this;
    }

    public WYInputVerificationCodeCusConfigView setTextColor(int color) {
        editText.setTextColor(color);
        return this;
    }

    public WYInputVerificationCodeCusConfigView setTextSize(float size) {
        editText.setTextSize(size);
        return this;
    }
}
