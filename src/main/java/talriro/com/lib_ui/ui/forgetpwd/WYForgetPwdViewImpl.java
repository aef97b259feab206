/*
 * A screen that walks the user through resetting a password on three pages of a ScrollLayout that
 * cannot be swiped: phone number, verification code and new password. Each page's button is
 * enabled only while its input has text. The phone page and the resend button request a code
 * through the helper, and the code page checks the code directly with WYLoginManger. The password
 * page asks the helper to reset. The layout's page-change callback stores the visible page in the
 * helper as the current step, and back navigation reads that step to choose between closing
 * straight away and asking for confirmation.
 */
package talriro.com.lib_ui.ui.forgetpwd;

import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import talriro.com.lib_ui.ui.base.AbsBaseViewImpl;
import talriro.com.lib_ui.ui.widget.ScrollLayout;
import talriro.com.lib_ui.utils.DialogUtils;
import talriro.com.login.R;
import talriro.com.login.delegate.WYInputVerificationCusClickListener;
import talriro.com.login.delegate.WYInputViewDelegate;
import talriro.com.login.inputview.WYInputAccountView;
import talriro.com.login.inputview.WYInputPasswordView;
import talriro.com.login.inputview.WYInputPhoneNumView;
import talriro.com.login.inputview.WYInputVerificationCodeCusConfigView;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.open.bean.WYErrorInfo;
import talriro.com.login.open.callback.WYCheckVerificationCodeCallBackListener;
import talriro.com.login.type.WYVerificationCodeType;
import talriro.com.login.utils.AppUtils;

public class WYForgetPwdViewImpl extends AbsBaseViewImpl implements IForgetPwdView,
        ScrollLayout.OnViewChangeListener {

    private ImageView ivBack;
    private Button btnNext1;
    private Button btnNext2;
    private Button btnFinish;
    private TextView tvPhoneNo;
    private LinearLayout llBody;
    private ScrollLayout scrollLayout;
    private WYInputPhoneNumView inputPhone;
    private WYInputPasswordView inputPwd;
    private WYInputVerificationCodeCusConfigView inputCerification;

    private WYForgetPwdViewHelper forgetPwdViewHelper;

    @Override
    protected void init() {
        // The field must be assigned before initHelper runs, because initHelper calls back into
        // initView and initListener, which reads forgetPwdViewHelper.getCurrentStep().
        forgetPwdViewHelper = new WYForgetPwdViewHelper(this);
        forgetPwdViewHelper.initHelper();
    }

    @Override
    protected void cancelTask() {

    }

    @Override
    protected void addDelegate() {

    }

    @Override
    protected void removeDelegate() {

    }

    @Override
    public void initView(int layoutId) {
        // Both the phone and the pad layouts go through this method, so each must define every id
        // looked up below.
        setContentView(layoutId);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        scrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
        inputPhone = (WYInputPhoneNumView) findViewById(R.id.inputPhone);
        btnNext1 = (Button) findViewById(R.id.btnNext1);
        tvPhoneNo = (TextView) findViewById(R.id.tvPhoneNo);
        inputCerification = (WYInputVerificationCodeCusConfigView) findViewById(R.id.inputCerification);
        btnNext2 = (Button) findViewById(R.id.btnNext2);
        inputPwd = (WYInputPasswordView) findViewById(R.id.inputPwd);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        llBody = (LinearLayout) findViewById(R.id.llBody);
        initListener();
    }

    @Override
    public WYInputPhoneNumView getMobileInputView() {
        return inputPhone;
    }

    @Override
    public WYInputVerificationCodeCusConfigView getVerificationCodeCusConfigView() {
        return inputCerification;
    }

    @Override
    public WYInputPasswordView getPasswordInputView() {
        return inputPwd;
    }

    @Override
    public WYInputAccountView getAccountInputView() {
        // This screen has no account input, so callers of the interface get null.
        return null;
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickWhenTouchBack();
            }
        });

        // With swiping turned off, the pages change only through scrollToScreen calls. The
        // starting page comes from the helper's step, which is 0 on first creation.
        scrollLayout.setIsScroll(false);
        scrollLayout.setOnViewChangeListener(WYForgetPwdViewImpl.this);
        scrollLayout.setToScreen(forgetPwdViewHelper.getCurrentStep());

        // The three input delegates follow the same pattern, each enabling its page's button only
        // while its field has text: phone with btnNext1, code with btnNext2, password with
        // btnFinish.
        inputPhone.addWYInputViewDelegate(new WYInputViewDelegate() {
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                if (hasText == true) {
                    btnNext1.setEnabled(true);
                } else {
                    btnNext1.setEnabled(false);
                }
            }
        });

        btnNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGeeCheckDialogAndCheckMobileIsRegistered();
            }

        });

        inputCerification.addWYInputViewDelegate(new WYInputViewDelegate() {
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                if (hasText == true) {
                    btnNext2.setEnabled(true);
                } else {
                    btnNext2.setEnabled(false);
                }
            }
        });

        // The resend button on the code page asks for a new code with isNeedToStep2 false, so the
        // page stays where it is.
        inputCerification.setClickListener(new WYInputVerificationCusClickListener() {
            @Override
            public void onVerificationBtnClick() {
                operatorVerificationCodeClick();
            }
        });

        btnNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCerificationCodeIsRightAndGoToNext();
            }
        });

        inputPwd.addWYInputViewDelegate(new WYInputViewDelegate() {
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                if (hasText == true) {
                    btnFinish.setEnabled(true);
                } else {
                    btnFinish.setEnabled(false);
                }
            }
        });

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForgetPwdRequest();
            }
        });

        listenKeyboardLayout(llBody, btnFinish);
    }

    private void checkCerificationCodeIsRightAndGoToNext() {
        // The code must be exactly 6 characters long. For example, entering "12345" shows the
        // length toast and sends no request. Before the check, the code and phone widgets are
        // registered with the manager.
        if (inputCerification.getText().length() == 6) {
            showLoadingDialog();
            WYLoginManger.getInstance().setWYInputVerificationCodeCusConfigView(inputCerification);
            WYLoginManger.getInstance().setWYInputPhoneNumView(inputPhone);
            WYLoginManger.getInstance().checkVerificationCode(WYVerificationCodeType.RESET_PASSWORD, new WYCheckVerificationCodeCallBackListener() {
                @Override
                public void onCheckVerificationCodeSuccess() {
                    hideLoadingDialog();
                    // This jumps to the password page. The helper's step is updated in
                    // onViewChange, not here.
                    scrollLayout.scrollToScreen(WYForgetPwdViewHelper.FORGET_STEP_THREE);
                }

                @Override
                public void onOperationFailed(WYErrorInfo wyErrorInfo) {
                    hideLoadingDialog();
                    showToastMsg(wyErrorInfo.getMsg());
                    // After a failed check, the code field is emptied so the user has to type the
                    // code again.
                    inputCerification.clear();
                }
            });
        } else {
            showToastMsg(R.string.please_input_verification_code_length_6);
        }
    }

    private void operatorVerificationCodeClick() {
        forgetPwdViewHelper.getVerificationCodeByGeeCheckWhenFindPwd(false);
    }

    private void showGeeCheckDialogAndCheckMobileIsRegistered() {
        forgetPwdViewHelper.getVerificationCodeByGeeCheckWhenFindPwd(true);
    }

    private void clickWhenTouchBack() {
        // On the phone page, back closes the screen at once. On the code and password pages, a
        // confirmation dialog appears first. Any other step value does nothing.
        if (forgetPwdViewHelper.getCurrentStep() == WYForgetPwdViewHelper.FORGET_STEP_ONE) {
            finish();
        } else if (forgetPwdViewHelper.getCurrentStep() == WYForgetPwdViewHelper.FORGET_STEP_TWO
                || forgetPwdViewHelper.getCurrentStep() == WYForgetPwdViewHelper.FORGET_STEP_THREE) {
            showDialogToCheckBackToLogin();
        }
    }

    private void showDialogToCheckBackToLogin() {
        // Cancel leaves the user on the current page, and confirm closes the screen.
        DialogUtils.showTxtNotifyDialog(WYForgetPwdViewImpl.this, getString(R.string.is_interapt_find_pwd), getString(R.string.cancel), getString(R.string.sure), new DialogUtils.OnDialogBtnClickListener() {
            @Override
            public void onDialogCancelBtnCallBack() {

            }

            @Override
            public void onDialogMakeSureBtnCallBack() {
                finish();
            }
        });
    }

    private void startForgetPwdRequest() {
        forgetPwdViewHelper.startForgetPwd();
    }

    @Override
    public void onVerificationCodeStart() {
        inputCerification.startCountDownTimer();
    }

    @Override
    public void updateMobileNo() {
        // The step-two label shows the phone view's getHideModelText rather than the raw number.
        tvPhoneNo.setText(inputPhone.getHideModelText());
    }

    @Override
    public void turnToViewStep2() {
        scrollLayout.scrollToScreen(WYForgetPwdViewHelper.FORGET_STEP_TWO);
    }

    @Override
    public String getMobile() {
        return inputPhone.getText();
    }

    @Override
    public String getVerificationCode() {
        return inputCerification.getText();
    }

    @Override
    public String getPassword() {
        return inputPwd.getText();
    }

    private void backToStepTwo() {
        scrollLayout.scrollToScreen(WYForgetPwdViewHelper.FORGET_STEP_TWO);
    }

    @Override
    public void onBackPressed() {
        clickWhenTouchBack();
    }

    @Override
    public void onViewChange(int position) {
        // On every page change the soft keyboard is hidden, and the new position becomes the
        // helper's step, which the back handling relies on.
        AppUtils.hideSoftKeyboard(WYForgetPwdViewImpl.this, llBody);
        forgetPwdViewHelper.setCurrentStep(position);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The superclass handles the change first, and then the helper passes it on to the
        // manager.
        super.onConfigurationChanged(newConfig);
        forgetPwdViewHelper.onConfigurationChanged();
    }
}
