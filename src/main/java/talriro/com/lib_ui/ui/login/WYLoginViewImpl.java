/*
 * Login Activity that implements ILoginView and hands its decisions to a WYLoginViewHelper. init
 * creates the helper and runs initHelper, which calls back into initView, the visibility setters
 * and the login-type setup in that order. Two panels, account/password and phone/code, are shown
 * one at a time; whether the account panel is visible is the only record of the current mode, and
 * the mode picks both which login runs and which input pair enables the button. Four has-text
 * flags, set by the input delegates, drive whether the login button is enabled. The register
 * screen is opened for a result so this screen can close after a successful registration when the
 * config asks for it.
 */
package talriro.com.lib_ui.ui.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import talriro.com.lib_ui.config.Negotiation;
import talriro.com.lib_ui.ui.base.AbsBaseViewImpl;
import talriro.com.lib_ui.ui.forgetpwd.WYForgetPwdViewImpl;
import talriro.com.lib_ui.ui.register.WYRegisterViewImpl;
import talriro.com.lib_ui.ui.widget.NegotiationView;
import talriro.com.lib_ui.utils.DialogUtils;
import talriro.com.login.R;
import talriro.com.login.delegate.WYInputVerificationCusClickListener;
import talriro.com.login.delegate.WYInputViewDelegate;
import talriro.com.login.inputview.WYInputAccountView;
import talriro.com.login.inputview.WYInputPasswordView;
import talriro.com.login.inputview.WYInputPhoneNumView;
import talriro.com.login.inputview.WYInputVerificationCodeCusConfigView;

import java.util.List;

/**
 * description：WYLoginViewImpl 登录页面
 */
public class WYLoginViewImpl extends AbsBaseViewImpl implements ILoginView {

    /**
     * Matched in onActivityResult to recognise a return from the register screen.
     */
    private static final int REQUEST_CODE_GO_TO_REGISTER = 1;

    private NegotiationView negotiationView;
    private ScrollView scrollMain;
    private TextView tvChangeLoginType;
    private TextView tvForgetPwd;
    private TextView tvRegister;
    private TextView tvLoginTitle;
    private ImageView ivExit;
    private ImageView ivLogo;
    private LinearLayout llBody;
    private LinearLayout llAccountAndPwd;
    private WYInputAccountView inputAccount;
    private WYInputPasswordView inputPwd;
    private LinearLayout llPhoneAuth;
    private WYInputPhoneNumView inputPhone;
    private WYInputVerificationCodeCusConfigView inputCerification;
    private Button btnLogin;
    /**
     * These four flags start false to match the button being disabled in initView; only the input
     * delegates change them.
     */
    private boolean accountHasText = false;
    private boolean passwordHasText = false;
    private boolean phonenumHasText = false;
    private boolean verificationcodeHasText = false;
    private WYLoginViewHelper loginViewHelper;


    @Override
    protected void init() {
        // The field is assigned before initHelper runs, because initHelper calls
        // setNegotiationInfos, which reads the config through loginViewHelper.
        loginViewHelper = new WYLoginViewHelper(this);
        loginViewHelper.initHelper();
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

    /**
     * Receives either the pad or the phone layout from the helper, so both layouts need every id
     * looked up here; a missing button or input view fails as soon as setEnabled or initListener
     * touches it.
     */
    @Override
    public void initView(int layoutId) {
        setContentView(layoutId);
        negotiationView = (NegotiationView) findViewById(R.id.negotiationView);
        llBody = (LinearLayout) findViewById(R.id.llBody);
        ivExit = (ImageView) findViewById(R.id.ivExit);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvLoginTitle = (TextView) findViewById(R.id.tvLoginTitle);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        llAccountAndPwd = (LinearLayout) findViewById(R.id.llAccountAndPwd);
        inputAccount = (WYInputAccountView) findViewById(R.id.inputAccount);
        inputPwd = (WYInputPasswordView) findViewById(R.id.inputPwd);
        llPhoneAuth = (LinearLayout) findViewById(R.id.llPhoneAuth);
        inputPhone = (WYInputPhoneNumView) findViewById(R.id.inputPhone);
        inputCerification = (WYInputVerificationCodeCusConfigView) findViewById(R.id.inputCerification);
        tvChangeLoginType = (TextView) findViewById(R.id.tvChangeLoginType);
        tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
        scrollMain = (ScrollView) findViewById(R.id.scrollMain);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        // Starts disabled until changeBtnEnableStatus finds the required pair of inputs filled.
        btnLogin.setEnabled(false);
        initListener();
    }

    /**
     * Each input delegate stores its has-text state and then re-checks the button, so the button
     * follows typing in either panel.
     */
    private void initListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });
        inputAccount.addWYInputViewDelegate(new WYInputViewDelegate(){
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                WYLoginViewImpl.this.accountHasText = hasText;
                changeBtnEnableStatus();
            }
        });
        inputPwd.addWYInputViewDelegate(new WYInputViewDelegate(){
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                WYLoginViewImpl.this.passwordHasText = hasText;
                changeBtnEnableStatus();
            }
        });
        inputPhone.addWYInputViewDelegate(new WYInputViewDelegate(){
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                WYLoginViewImpl.this.phonenumHasText = hasText;
                changeBtnEnableStatus();
            }
        });
        inputCerification.addWYInputViewDelegate(new WYInputViewDelegate(){
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                WYLoginViewImpl.this.verificationcodeHasText = hasText;
                changeBtnEnableStatus();
            }
        });
        inputCerification.setClickListener(new WYInputVerificationCusClickListener() {
            @Override
            public void onVerificationBtnClick() {
                operatorVerificationCodeClick();
            }
        });

        listenKeyboardLayout(llBody, btnLogin);
    }

    /**
     * A tap on the code button with an empty phone field is ignored without any message.
     */
    private void operatorVerificationCodeClick() {
        if (phonenumHasText){
            loginViewHelper.getVerificationCodeByGeeCheckWhenPhoneLogin();
        }
    }

    @Override
    public void setNegotiationInfos(List<Negotiation> negotiationList) {
        negotiationView.setUsePad(loginViewHelper.getLoginConfig().isUsePad());
        negotiationView.setNegotiationList(negotiationList);
    }

    /**
     * A configured logo replaces the text title, which is removed from the layout with GONE.
     */
    @Override
    public void changeLogoByResId(int resId) {
        ivLogo.setVisibility(View.VISIBLE);
        ivLogo.setImageResource(resId);
        tvLoginTitle.setVisibility(View.GONE);
    }

    @Override
    public void changeBackgroundImgByResId(int resId) {
        scrollMain.setBackgroundResource(resId);
    }

    @Override
    public void showBackBtn(boolean isShow) {
        if (isShow){
            ivExit.setVisibility(View.VISIBLE);
            ivExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike the GONE used for the
            // forget-password link.
            ivExit.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showForgetPwdBtn(boolean isShow) {
        if (isShow){
            tvForgetPwd.setVisibility(View.VISIBLE);
            tvForgetPwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startToForgetView();
                }
            });
        } else {
            tvForgetPwd.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRegisterBtn(boolean isShow) {
        if (isShow){
            tvRegister.setVisibility(View.VISIBLE);
            tvRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startToRegisterView();
                }
            });
        } else {
            tvRegister.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The switcher is shown only when both flags are true, which is login type "2"; when
     * account/password login is not needed (type "0"), the forget-password link is removed as
     * well.
     */
    @Override
    public void showLoginTypeView(boolean isShow, boolean isNeedAccountAndPwdLoginType) {
        if (isShow && isNeedAccountAndPwdLoginType){
            tvChangeLoginType.setVisibility(View.VISIBLE);
            tvChangeLoginType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changePhoneAuthViewOrAccountPwdView(false);
                }
            });
        } else {
            tvChangeLoginType.setVisibility(View.GONE);
        }

        if (!isNeedAccountAndPwdLoginType){
            tvForgetPwd.setVisibility(View.GONE);
        }
    }

    @Override
    public WYInputAccountView getAccountInputView() {
        return inputAccount;
    }

    @Override
    public WYInputPasswordView getPasswordInputView() {
        return inputPwd;
    }

    @Override
    public WYInputPhoneNumView getMobileInputView() {
        return inputPhone;
    }

    @Override
    public WYInputVerificationCodeCusConfigView getVerificationCodeCusConfigView() {
        return inputCerification;
    }

    /**
     * Mode check used by the button state, login routing and code clearing; it depends only on the
     * panel's visibility.
     */
    @Override
    public boolean isAccountAndPwdLoginType() {
        return llAccountAndPwd.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears any old code before starting the countdown for the newly requested one.
     */
    @Override
    public void onVerificationCodeStart() {
        inputCerification.clear();
        inputCerification.startCountDownTimer();
    }

    @Override
    public void showDialogCurrentAccountIsNotRegister() {
        DialogUtils.showTxtNotifyDialog(this, getString(R.string.current_mobile_is_not_register_please_to_register), getString(R.string.not_agree), getString(R.string.agree), new DialogUtils.OnDialogBtnClickListener() {
            @Override
            public void onDialogCancelBtnCallBack() {

            }

            // With auto-register on, confirming goes through the terms dialog and then a code
            // request without the check; otherwise it opens the register screen for a result.
            @Override
            public void onDialogMakeSureBtnCallBack() {
                if (loginViewHelper.getLoginConfig().isAutoRegister()){
                    showAllowNegsDialog();
                } else {
                    startToRegisterView();
                }
            }
        });
    }

    @Override
    public void clearVerificationInput() {
        // Only clears in phone mode, so a failed code login arriving after a switch to account
        // mode leaves the field alone.
        if (!isAccountAndPwdLoginType()){
            inputCerification.clear();
        }
    }

    @Override
    public void showPhoneAuthLoginViewFirst() {
        // Passing true skips the focus request; this toggles rather than sets, so it reaches the
        // phone panel only when the account panel is visible at the time.
        changePhoneAuthViewOrAccountPwdView(true);
    }

    private void showAllowNegsDialog() {
        DialogUtils.showNegotiationInfoDialog(this, loginViewHelper.getLoginConfig().getNegotiationList(), new DialogUtils.OnDialogBtnClickListener() {
            @Override
            public void onDialogCancelBtnCallBack() {

            }

            @Override
            public void onDialogMakeSureBtnCallBack() {
                // Agreement is recorded for the current phone text before the code request, so the
                // helper's list already holds that number.
                loginViewHelper.setIsAgreeNegs(true);
                loginViewHelper.getVerificationCodeWithOutGeeCheck();
            }
        });

    }

    @Override
    public String getAccount() {
        return inputAccount.getText();
    }

    @Override
    public String getPassword() {
        return inputPwd.getText();
    }

    @Override
    public String getMobileNo() {
        return inputPhone.getText();
    }

    @Override
    public String getVerificationCode() {
        return inputCerification.getText();
    }

    /**
     * Swaps the two panels based on which is visible now; the switcher text always names the other
     * mode while the title names the current one, and isFirstChange only suppresses the focus
     * request.
     */
    private void changePhoneAuthViewOrAccountPwdView(boolean isFirstChange) {
        if (llAccountAndPwd.getVisibility() == View.VISIBLE){
            llAccountAndPwd.setVisibility(View.GONE);
            llPhoneAuth.setVisibility(View.VISIBLE);

            tvChangeLoginType.setText(R.string.login_by_account_and_pwd_title);
            tvLoginTitle.setText(R.string.phone_auth_login);
            // In phone mode the link stays INVISIBLE regardless of config; in account mode the
            // config decides whether it returns.
            tvForgetPwd.setVisibility(View.INVISIBLE);
            if (!isFirstChange) {
                inputPhone.requestFocus();
            }
        } else {
            llAccountAndPwd.setVisibility(View.VISIBLE);
            llPhoneAuth.setVisibility(View.GONE);

            tvChangeLoginType.setText(R.string.phone_auth_login);
            tvLoginTitle.setText(R.string.login_by_account_and_pwd_title);
            if (!isFirstChange) {
                inputAccount.requestFocus();
            }
            if (loginViewHelper.getLoginConfig().isHideForgetPwd()){
                tvForgetPwd.setVisibility(View.GONE);
            } else {
                tvForgetPwd.setVisibility(View.VISIBLE);
            }
        }
        // The required input pair changes with the mode: with account and password filled,
        // switching to an empty phone panel disables the button.
        changeBtnEnableStatus();
    }

    /**
     * The button is enabled only when both fields of the visible panel have text; account filled
     * with password empty, for example, gives false.
     */
    private void changeBtnEnableStatus() {
        if (isAccountAndPwdLoginType()){
            if (accountHasText && passwordHasText){
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
        } else {
            if (phonenumHasText && verificationcodeHasText){
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
        }
    }

    /**
     * The visible panel chooses the login: password when the account panel shows, phone plus code
     * otherwise.
     */
    private void startLogin() {
        if (isAccountAndPwdLoginType()){
            loginViewHelper.startLoginByPassword();
        } else {
            loginViewHelper.startLoginByMobileAndVerificationCode();
        }
    }

    private void startToForgetView() {
        startActivity(new Intent(WYLoginViewImpl.this,WYForgetPwdViewImpl.class));
    }

    private void startToRegisterView() {
        startActivityForResult(new Intent(WYLoginViewImpl.this,WYRegisterViewImpl.class),REQUEST_CODE_GO_TO_REGISTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the register screen, together with the finish-on-register config
        // flag, closes this screen; any other result leaves it open.
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_CODE_GO_TO_REGISTER
                    && loginViewHelper.getLoginConfig().isFinishedWhenRegisterSuccess()){
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes to the manager through the helper.
        loginViewHelper.onGeeCheckConfigurationChanged();
    }
}
