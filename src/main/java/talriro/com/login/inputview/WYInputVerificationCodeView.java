/*
 * A login input row holding a verification-code field, an underline and a send-code button.
 * Tapping the button registers loginDelegate with WYLoginManger and disables the button. Depending
 * on verificationCodeType, it then either requests a code at once or first checks whether the
 * phone number is registered, and loginDelegate's callbacks request the code or report failure.
 * Every failure and the final success pass through onRequestResult, which notifies clickListener,
 * unregisters loginDelegate and re-enables the button. Text and focus changes are forwarded to an
 * optional WYInputViewDelegate and recolor the underline.
 */
package talriro.com.login.inputview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import talriro.com.login.R;
import talriro.com.login.countdown.SmsCountDownTimer;
import talriro.com.login.delegate.WYInputClickListener;
import talriro.com.login.delegate.WYInputViewDelegate;
import talriro.com.login.delegate.WYLoginDelegate;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.type.WYCheckCodeType;
import talriro.com.login.type.WYLoginResultType;
import talriro.com.login.type.WYVerificationCodeType;
import talriro.com.login.view.ClearEditText;

/**
 * 获取验证码
 */

public class WYInputVerificationCodeView extends LinearLayout implements View.OnClickListener {

    private LinearLayout rootView;

    private ClearEditText codeEditText;
    private View underlineView;

    //发送验证码按钮
    private TextView sendCodeButton;

    /**
     * Read when the button is tapped and again inside loginDelegate's callbacks, so it should be
     * set before a tap; the default requests a phone-login code with no registration check.
     */
    private WYVerificationCodeType verificationCodeType = WYVerificationCodeType.LOGIN_WITH_PHONENUM;

    /**
     * Only one delegate is kept; a later call to addWYInputViewDelegate replaces the earlier one.
     */
    private WYInputViewDelegate inputViewDelegate;
    private WYInputClickListener clickListener;

    public WYInputVerificationCodeView(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout, looks up the three child views, wires the
     * listeners and adds the layout as a child; the one- and three-argument constructors do none
     * of this.
     */
    public WYInputVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.rootView = (LinearLayout)
                LayoutInflater.from(context).inflate(R.layout.gh_input_verificationcode_view, null);

        this.codeEditText = (ClearEditText) rootView.findViewById(R.id.phone_login_et_verifycode);
        this.underlineView = rootView.findViewById(R.id.phone_login_line_verifytext);
        this.sendCodeButton = (TextView) rootView.findViewById(R.id.phone_login_tv_verifytext);

        bindClickListener();

        initTextChangeListener();

        // The layout was inflated without a parent, so its root's own layout attributes are not
        // applied; addView gives it this LinearLayout's default layout params.
        addView(rootView);
    }

    public WYInputVerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void bindClickListener() {
        this.sendCodeButton.setOnClickListener(this);
    }

    /**
     * 请求结果回调
     *
     * @param result
     */
    private void onRequestResult(boolean result, String msg) {
        if (this.clickListener != null) {
            this.clickListener.onClick(result, msg);
        }
        // Unregistering here pairs with the add in onClick, so a tap leaves no registration behind
        // once its result is reported; re-enabling the button allows the next tap.
        WYLoginManger.getInstance().removeWYLoginDelegate(loginDelegate);
        sendCodeButton.setEnabled(true);
    }

    private void initTextChangeListener() {
        this.codeEditText.setTextChangeListener(new ClearEditText.OnTextChangeListener() {
            @Override
            public void afterTextChanged(String string) {
                // The delegate learns only whether the field is empty, never the text itself.
                if (TextUtils.isEmpty(string)) {
                    if (inputViewDelegate != null) {
                        inputViewDelegate.inputViewHasText(false);
                    }

                } else {
                    if (inputViewDelegate != null) {
                        inputViewDelegate.inputViewHasText(true);
                    }
                }
            }

            @Override
            public void onFocusChange(boolean isFoucus) {
                // The underline color marks focus: login_text_color_3 while focused, cDBDBDB
                // otherwise; the delegate gets the same flag in both branches.
                if (isFoucus) {
                    underlineView.setBackgroundColor(getResources().getColor(R.color.login_text_color_3));
                    if (inputViewDelegate != null) {
                        inputViewDelegate.onFocusChange(isFoucus);
                    }
                } else {
                    underlineView.setBackgroundColor(getResources().getColor(R.color.cDBDBDB));
                    if (inputViewDelegate != null) {
                        inputViewDelegate.onFocusChange(isFoucus);
                    }
                }
            }
        });
    }

    public void addWYInputViewDelegate(WYInputViewDelegate inputViewDelegate) {
        // A null delegate is rejected with IllegalArgumentException instead of clearing the
        // current one.
        if (inputViewDelegate == null) {
            throw new IllegalArgumentException("WYLoginViewDelegate is null");
        }
        this.inputViewDelegate = inputViewDelegate;
    }

    public String getText() {
        // Trims leading and trailing whitespace, then removes every space character inside, e.g. "
        // 12 34 " becomes "1234"; a tab inside the text is kept because only the literal space
        // matches.
        return this.codeEditText.getText().toString().trim().replaceAll(" ", "");
    }

    public WYInputVerificationCodeView isHideUnderline(boolean isHide) {
        if (isHide) {
            // GONE also frees the underline's space in the layout; returning this lets this and
            // the setters below be chained.
            this.underlineView.setVisibility(GONE);
        } else {
            this.underlineView.setVisibility(VISIBLE);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phone_login_tv_verifytext) {
            // Registered before any request so its callbacks can receive the result; disabling the
            // button blocks further taps, and so duplicate registrations, until onRequestResult
            // runs.
            WYLoginManger.getInstance().addWYLoginDelegate(this.loginDelegate);
            sendCodeButton.setEnabled(false);
            // Reset-password codes always start with the registration check; the code itself is
            // requested in checkPhoneNumIsRegisteredDone only if the number turns out to be
            // registered.
            if (verificationCodeType == WYVerificationCodeType.RESET_PASSWORD) {
                // Only an immediate non-success return is handled here; on success the button
                // stays disabled until a delegate callback ends the attempt.
                WYCheckCodeType checkCodeType = WYLoginManger.getInstance().checkPhoneNumIsRegistered(null);
                if (checkCodeType != WYCheckCodeType.WYCheckCode_Success) {
                    onRequestResult(false, checkCodeType.getMsg());
                }
            } else if (verificationCodeType == WYVerificationCodeType.REGISTER_ACCOUNT_WITH_PHONE) {
                // With a non-empty client id the registration check is skipped and the code is
                // requested straight away; otherwise the check runs first and the delegate
                // requests the code on WYLoginErrorCode_success.
                if (!TextUtils.isEmpty(WYLoginManger.getInstance().getClientId())) {
                    WYCheckCodeType checkCodeType = WYLoginManger.getInstance()
                            .getVerificationCode(
                                    WYVerificationCodeType.REGISTER_ACCOUNT_WITH_PHONE);
                    if (checkCodeType != WYCheckCodeType.WYCheckCode_Success) {
                        onRequestResult(false, checkCodeType.getMsg());
                    }
                } else {
                    WYCheckCodeType checkCodeType = WYLoginManger.getInstance()
                            .checkPhoneNumIsRegistered(null);
                    if (checkCodeType != WYCheckCodeType.WYCheckCode_Success) {
                        onRequestResult(false, checkCodeType.getMsg());
                    }
                }
            } else if (verificationCodeType == WYVerificationCodeType.LOGIN_WITH_PHONENUM) {
                // Phone-login codes are requested directly, with no registration check.
                WYCheckCodeType checkCodeType = WYLoginManger.getInstance()
                        .getVerificationCode(WYVerificationCodeType.LOGIN_WITH_PHONENUM);
                if (checkCodeType != WYCheckCodeType.WYCheckCode_Success) {
                    onRequestResult(false, checkCodeType.getMsg());
                }
            }
        }
    }

    public void setClickListener(WYInputClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public WYInputVerificationCodeView setDrawableLeft(Drawable drawable) {
        this.codeEditText.setDrawableLeft(drawable);
        return this;
    }

    public WYInputVerificationCodeView setHintColor(int color) {
        this.codeEditText.setHintTextColor(color);
        return this;
    }

    public WYInputVerificationCodeView setHintText(String content) {
        this.codeEditText.setHint(content);
        return this;
    }

    public WYInputVerificationCodeView setInputType(int type) {
        this.codeEditText.setInputType(type);
        return this;
    }

    /**
     * 设置 最大输入长度
     *
     * @return
     */
    public WYInputVerificationCodeView setMaxLength(int length) {
        this.codeEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        return this;
    }

    public WYInputVerificationCodeView setTextColor(int color) {
        this.codeEditText.setTextColor(color);
        return this;
    }

    public WYInputVerificationCodeView setTextSize(float size) {
        this.codeEditText.setTextSize(size);
        return this;
    }

    /**
     * Initialized with the view's instance fields before the constructor body runs, so it already
     * exists when onClick registers it; its callbacks either make the next request or end the
     * attempt through onRequestResult.
     */
    private WYLoginDelegate loginDelegate = new WYLoginDelegate() {
        @Override
        public void checkPhoneNumIsRegisteredDone(WYLoginResultType loginResultType) {
            super.checkPhoneNumIsRegisteredDone(loginResultType);
            // Reset needs an existing account, so only WYLoginErrorCode_phoneNumHasRegistered
            // moves on to requesting the code; any other result is reported as an unregistered
            // number.
            if (WYVerificationCodeType.RESET_PASSWORD == verificationCodeType) {
                if (WYLoginResultType.WYLoginErrorCode_phoneNumHasRegistered == loginResultType) {
                    WYCheckCodeType checkCodeType = WYLoginManger.getInstance()
                            .getVerificationCode(WYVerificationCodeType.RESET_PASSWORD);
                    if (checkCodeType != WYCheckCodeType.WYCheckCode_Success) {
                        onRequestResult(false, checkCodeType.getMsg());
                    }
                } else {
                    onRequestResult(false, "手机号码未注册");
                }
            } else if (WYVerificationCodeType.REGISTER_ACCOUNT_WITH_PHONE == verificationCodeType) {
                // For registration only WYLoginErrorCode_success moves on, and other results are
                // reported with their own message; for any other code type this callback does
                // nothing.
                if (WYLoginResultType.WYLoginErrorCode_success == loginResultType) {
                    WYCheckCodeType checkCodeType = WYLoginManger.getInstance()
                            .getVerificationCode(WYVerificationCodeType.REGISTER_ACCOUNT_WITH_PHONE);
                    if (checkCodeType != WYCheckCodeType.WYCheckCode_Success) {
                        onRequestResult(false, checkCodeType.getMsg());
                    }
                } else {
                    onRequestResult(false, loginResultType.getMsg());
                }
            }

        }

        @Override
        public void getVerificationCodeDone(WYLoginResultType loginResultType) {
            super.getVerificationCodeDone(loginResultType);

            if (loginResultType == WYLoginResultType.WYLoginErrorCode_success) {
                //启动倒计时
                SmsCountDownTimer timer = new SmsCountDownTimer(sendCodeButton, 60 * 1000, 1000);//倒计时60秒
                timer.start();

                onRequestResult(true, "验证码发送成功");
            } else {
                onRequestResult(false, loginResultType.getMsg());
            }
        }
    };

    /**
     * The callbacks read this field when they run, so changing it between a tap and its callbacks
     * changes which branch they take.
     */
    public void setWYVerificationCodeType(WYVerificationCodeType verificationCodeType) {
        this.verificationCodeType = verificationCodeType;
    }
}
