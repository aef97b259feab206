/*
 * Screen implementing IRegisterView that hosts the three registration steps (phone number,
 * verification code, password) as screens of a ScrollLayout. init creates the helper, which resets
 * the step and calls back initView with the chosen layout. initView binds the widgets, wires the
 * listeners and shows the agreement dialog. User actions go to the helper, or straight to
 * WYLoginManger for checking the code. Every screen change reports its position back to the helper
 * through onViewChange, so back handling can choose between closing at once and asking first.
 */
package talriro.com.lib_ui.ui.register;

import android.content.Context;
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

public class WYRegisterViewImpl extends AbsBaseViewImpl implements IRegisterView, ScrollLayout
        .OnViewChangeListener {

    /**
     * Created in init. It holds the current step that back handling and onViewChange read and
     * write.
     */
    private WYRegisterViewHelper registerViewHelper;

    private ImageView ivBack;
    private LinearLayout llBody;
    private Button btnFinish;
    private Button btnNext2;
    private Button btnNext1;
    private ScrollLayout scrollLayout;
    private TextView tvPhoneNo;
    private LinearLayout llRegisterStep3;
    private LinearLayout llRegisterStep2;
    private LinearLayout llRegisterStep1;
    private WYInputVerificationCodeCusConfigView inputCerification;
    private WYInputPasswordView inputPwd;
    private WYInputPhoneNumView inputPhone;

    private void backToStepTwo() {
        scrollLayout.scrollToScreen(WYRegisterViewHelper.REGISTER_STEP_TWO);
    }

    /**
     * 校验验证码
     */
    private void checkVerificationCodeIsRightAndGoToNext() {
        // Only a code of exactly six characters is sent for checking; for example "12345" shows
        // the length toast and makes no request. On success the scroll to index 2 fires
        // onViewChange, which records step three in the helper.
        if (inputCerification.getText().length() == 6) {
            showLoadingDialog();
            // The manager reads the code and phone number from these views, so both are set before
            // the check call.
            WYLoginManger.getInstance().setWYInputVerificationCodeCusConfigView(inputCerification);
            WYLoginManger.getInstance().setWYInputPhoneNumView(inputPhone);
            WYLoginManger.getInstance().checkVerificationCode(WYVerificationCodeType.REGISTER_ACCOUNT_WITH_PHONE,
                    new WYCheckVerificationCodeCallBackListener() {
                        @Override
                        public void onCheckVerificationCodeSuccess() {
                            hideLoadingDialog();
                            //验证成功，跳到设置密码界面
                            scrollLayout.scrollToScreen(WYRegisterViewHelper.REGISTER_STEP_THREE);
                        }

                        @Override
                        public void onOperationFailed(WYErrorInfo errorInfo) {
                            hideLoadingDialog();
                            //验证失败，提示传递过来的错误信息
                            showToastMsg(errorInfo.getMsg());
                            //清空验证码输入框
                            inputCerification.clear();
                        }
                    });
        } else {
            showToastMsg(R.string.please_input_verification_code_length_6);
        }
    }

    private void clickWhenTouchBack() {
        // Step one closes immediately, and steps two and three ask for confirmation before
        // abandoning the flow. Any other step value does nothing.
        if (registerViewHelper.getCurrentStep() == WYRegisterViewHelper.REGISTER_STEP_ONE) {
            //结束本页面
            finish();
        } else if (registerViewHelper.getCurrentStep() == WYRegisterViewHelper
                .REGISTER_STEP_TWO || registerViewHelper.getCurrentStep()
                == WYRegisterViewHelper.REGISTER_STEP_THREE) {
            //弹出对话框，确认是否中断注册流程
            showDialogToCheckBackToLogin();
        }

    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickWhenTouchBack();
            }
        });

        //设置scrollLayout的监听
        scrollLayout.setIsScroll(false);
        // With user scrolling turned off by setIsScroll(false), screens change through the
        // scrollToScreen calls, and this listener keeps the helper's step in sync.
        scrollLayout.setOnViewChangeListener(this);
        // setToScreen places the layout on the helper's step, which initHelper has just reset to
        // step one.
        scrollLayout.setToScreen(registerViewHelper.getCurrentStep());

        //设置步骤一手机号输入控件的监听
        inputPhone.addWYInputViewDelegate(new WYInputViewDelegate() {
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                // Next in step one is enabled only while the phone field has text; the number
                // itself is judged by the manager's request, not here.
                if (hasText) {
                    btnNext1.setEnabled(true);
                } else {
                    btnNext1.setEnabled(false);
                }
            }
        });
        //设置步骤一中下一步按钮的监听
        btnNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出极验，校验手机号是否已注册
                showGeeCheckDialogAndCheckMobileIsRegistered();
            }
        });

        //设置步骤二中验证码输入框的监听
        inputCerification.addWYInputViewDelegate(new WYInputViewDelegate() {
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                if (hasText) {
                    // Next in step two is enabled whenever the code field has any text; the
                    // six-character rule is enforced only when the button is pressed.
                    btnNext2.setEnabled(true);
                } else {
                    btnNext2.setEnabled(false);
                }
            }
        });
        //设置步骤二中验证码的点击获取监听
        inputCerification.setClickListener(new WYInputVerificationCusClickListener() {
            @Override
            public void onVerificationBtnClick() {
                // The resend button inside the code field requests a new code while staying on
                // step two.
                operatorVerificationCodeClick();
            }
        });
        //设置步骤二中下一步按钮的监听
        btnNext2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkVerificationCodeIsRightAndGoToNext();
            }
        });

        //设置密码状况监听
        inputPwd.addWYInputViewDelegate(new WYInputViewDelegate() {
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                if (hasText) {
                    // Finish is enabled only while the password field has text.
                    btnFinish.setEnabled(true);
                } else {
                    btnFinish.setEnabled(false);
                }
            }
        });

        //设置步骤三中完成按钮的监听
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegister();
            }
        });

        //设置监听键盘聚起的监听
        listenKeyboardLayout(llBody, btnFinish);
    }

    /**
     * Passes false so a successful resend does not scroll again.
     */
    private void operatorVerificationCodeClick() {
        registerViewHelper.getVerificationCodeByGeeCheckWhenRegister(false);
    }

    /**
     * 弹出对话框，让用户确认是否要中断注册流程，重新返回到登录界面
     */
    private void showDialogToCheckBackToLogin() {
        // Cancel keeps the user on the current step; confirm finishes the screen, dropping what
        // was entered.
        DialogUtils.showTxtNotifyDialog(
                WYRegisterViewImpl.this,
                getString(R.string.is_interapt_register),
                getString(R.string.cancel),
                getString(R.string.sure),
                new DialogUtils.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogCancelBtnCallBack() {
                    }

                    @Override
                    public void onDialogMakeSureBtnCallBack() {
                        //确认回退
                        finish();
                    }
                });
    }

    /**
     * 弹出极验，确认是否检验手机已注册
     */
    private void showGeeCheckDialogAndCheckMobileIsRegistered() {
        // Passes true so a successful request moves from step one to step two.
        registerViewHelper.getVerificationCodeByGeeCheckWhenRegister(true);
    }

    private void startRegister() {
        registerViewHelper.startRegisterAndLogin();
    }

    @Override
    protected void addDelegate() {

    }

    @Override
    protected void cancelTask() {

    }

    /**
     * Reached from the helper only when the config asks to finish after a successful registration;
     * RESULT_OK tells the caller that the user is now logged in.
     */
    @Override
    public void finishAllViews() {
        //RESULT_OK，通知用户登录成功
        setResult(RESULT_OK);
        //关闭本界面
        finish();
    }

    /**
     * Registration has no account field, so this screen returns null here.
     */
    @Override
    public WYInputAccountView getAccountInputView() {
        return null;
    }


    @Override
    public Context getContext() {
        // The screen itself serves as the Context.
        return this;
    }

    @Override
    public String getMobile() {
        return inputPhone.getText();
    }

    @Override
    public WYInputPhoneNumView getMobileInputView() {
        return inputPhone;
    }

    @Override
    public String getPassword() {
        return inputPwd.getText();
    }

    @Override
    public WYInputPasswordView getPasswordInputView() {
        return inputPwd;
    }

    @Override
    public String getVerificationCode() {
        return inputCerification.getText();
    }

    @Override
    public WYInputVerificationCodeCusConfigView getVerificationCodeCusConfigView() {
        return inputCerification;
    }

    @Override
    protected void init() {
        // The field must be assigned before initHelper, because initHelper calls initView, whose
        // initListener reads registerViewHelper.getCurrentStep.
        registerViewHelper = new WYRegisterViewHelper(this);
        registerViewHelper.initHelper();

    }

    @Override
    public void initView(int layoutId) {
        // layoutId is the pad or phone layout chosen by the helper. The casts below need each
        // layout to declare these ids with these widget types.
        setContentView(layoutId);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        scrollLayout = (ScrollLayout) findViewById(R.id.scrollLayout);
        llRegisterStep1 = (LinearLayout) findViewById(R.id.llRegisterStep1);
        inputPhone = (WYInputPhoneNumView) findViewById(R.id.inputPhone);
        btnNext1 = (Button) findViewById(R.id.btnNext1);
        llRegisterStep2 = (LinearLayout) findViewById(R.id.llRegisterStep2);
        tvPhoneNo = (TextView) findViewById(R.id.tvPhoneNo);
        inputCerification = (WYInputVerificationCodeCusConfigView) findViewById(R.id.inputCerification);
        btnNext2 = (Button) findViewById(R.id.btnNext2);
        llRegisterStep3 = (LinearLayout) findViewById(R.id.llRegisterStep3);
        inputPwd = (WYInputPasswordView) findViewById(R.id.inputPwd);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        llBody = (LinearLayout) findViewById(R.id.llBody);
        initListener();

        // The agreement dialog appears on every initView; cancelling it finishes the screen.
        showNegotiationInfoDialog();

    }

    /**
     * View控件监听不到手机自带的返回键的点击事件，所以需要监听Activity
     */
    @Override
    public void onBackPressed() {
        // The hardware back key follows the same step rules as the back icon.
        clickWhenTouchBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the manager react to the configuration change for its Gee check.
        registerViewHelper.onConfigurationChanged();
    }

    /**
     * 获取验证码成功之后，运用该方法即可
     */
    @Override
    public void onVerificationCodeStart() {
        // The helper calls this after a code request succeeds, starting the resend countdown in
        // the code field.
        inputCerification.startCountDownTimer();
    }

    @Override
    public void onViewChange(int position) {
        // Each screen change hides the keyboard and records the position as the step. For example,
        // a successful code check scrolls to 2, so back then asks for confirmation.
        AppUtils.hideKeyboard(this, llBody);
        registerViewHelper.setCurrentStep(position);
    }

    @Override
    protected void removeDelegate() {
        registerViewHelper.removeGeeUtils();
    }

    @Override
    public void showMobileHasRegisteredDialog() {
        DialogUtils.showTxtNotifyDialog(
                WYRegisterViewImpl.this,
                getString(R.string.mobile_has_registered),
                getString(R.string.cancel),
                getString(R.string.sure),
                new DialogUtils.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogCancelBtnCallBack() {
                    }

                    @Override
                    public void onDialogMakeSureBtnCallBack() {
                        // Confirming goes through onBackPressed. From step one this finishes the
                        // screen; from step two, reached by a resend, it shows the interrupt
                        // dialog.
                        onBackPressed();

                    }
                });
    }

    @Override
    public void showNegotiationInfoDialog() {
        // The agreement items come from the helper's login config; only cancelling has an effect.
        DialogUtils.showNegotiationInfoDialog(WYRegisterViewImpl.this,
                registerViewHelper.getLoginConfig().getNegotiationList(), new DialogUtils
                        .OnDialogBtnClickListener() {
                    @Override
                    public void onDialogCancelBtnCallBack() {
                        finish();
                    }

                    @Override
                    public void onDialogMakeSureBtnCallBack() {
                    }
                });
    }

    @Override
    public void startVCCodeTimer() {
        // Starts the same countdown as onVerificationCodeStart.
        inputCerification.startCountDownTimer();
    }

    @Override
    public void turnToViewStep2() {
        // Called by the helper when a code request made with needToStep2 true succeeds.
        scrollLayout.scrollToScreen(WYRegisterViewHelper.REGISTER_STEP_TWO);
    }

    @Override
    public void updateMobileNo() {
        // Step two's label shows the number as returned by getHideModelText; the helper calls this
        // before the countdown starts.
        tvPhoneNo.setText(inputPhone.getHideModelText());
    }
}
