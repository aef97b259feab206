/*
 * Phone number and verification code login screen, built like the account login screen. onCreate
 * secures the window and inflates the layout, and onContentChanged, running inside setContentView,
 * finds the views, binds the delegates and then the click listeners. Unlike the account screen, it
 * gives the phone and code inputs to the shared WYLoginManger singleton once at view setup, not on
 * each press. It also sets the code input to the phone-login verification type. The login button
 * follows two text flags, and a press starts phoneNumLogin, whose result reaches
 * loginDelegate.loginDone.
 */
package talriro.com.login.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import talriro.com.login.R;
import talriro.com.login.delegate.WYInputClickListener;
import talriro.com.login.delegate.WYInputViewDelegate;
import talriro.com.login.delegate.WYLoginDelegate;
import talriro.com.login.inputview.WYInputPhoneNumView;
import talriro.com.login.inputview.WYInputVerificationCodeView;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.entity.UserData;
import talriro.com.login.type.WYLoginResultType;
import talriro.com.login.type.WYVerificationCodeType;

/**
 * 手机号验证码登录页面:
 * 手机号和验证码都有输入时才能点击登录，登录成功后保存令牌。
 */
public class WYPhoneLoginActivity extends AppCompatActivity implements View.OnClickListener {
    //注册
    private TextView registerTv;
    //登陆按钮
    private Button loginBtn;
    //选择账号登录
    private TextView accountTv;
    //声明
    private TextView statementTv;
    //电话输入框
    private WYInputPhoneNumView phoneNumInput;
    //验证码输入框
    private WYInputVerificationCodeView verificationCodeInput;
    /**
     * Holds this activity for building intents and toasts inside callbacks, where "this" would
     * refer to the anonymous listener.
     */
    private Context context;
    /**
     * Each flag mirrors the last inputViewHasText report from its input, and the login button is
     * enabled only when both are true.
     */
    private boolean phoneHasText = false;
    private boolean codeHasText = false;
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // initViews must run first because the bind methods use the views it finds.
        initViews();
        bindInputDelegates();
        bindClickListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.gh_phone_login_activity);
    }

    private void bindClickListeners() {
        loginBtn.setOnClickListener(this);
        accountTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
    }

    private void initViews() {
        registerTv = (TextView) findViewById(R.id.phone_login_tv_register);
        loginBtn = (Button) findViewById(R.id.phone_login_btn_login);
        accountTv = (TextView) findViewById(R.id.phone_login_tv_account);
        statementTv = (TextView) findViewById(R.id.phone_login_tv_statement);

        phoneNumInput = (WYInputPhoneNumView) findViewById(R.id.login_phonenum_input);
        verificationCodeInput = (WYInputVerificationCodeView) findViewById(R.id.login_verificationcode_input);
        // Tells the code input which verification flow it serves, here phone login.
        verificationCodeInput.setWYVerificationCodeType(WYVerificationCodeType.LOGIN_WITH_PHONENUM);
        //将手机号和验证码输入框提供给控制器
        WYLoginManger.getInstance().setWYInputPhoneNumView(phoneNumInput);
        WYLoginManger.getInstance().setWYInputVerificationCodeView(verificationCodeInput);
    }

    private void bindInputDelegates() {
        phoneNumInput.addWYInputViewDelegate(new WYInputViewDelegate() {
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                phoneHasText = hasText;
                // Either input becoming empty drops the button back to disabled.
                if (phoneHasText && codeHasText) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });
        verificationCodeInput.addWYInputViewDelegate(new WYInputViewDelegate() {
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                codeHasText = hasText;
                if (phoneHasText && codeHasText) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });

        // The code input reports through this listener, and msg is toasted whatever initOK is.
        verificationCodeInput.setClickListener(new WYInputClickListener() {
            @Override
            public void onClick(boolean initOK, String msg) {
                Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
            }
        });

        // loginDelegate already exists here because field initializers run at construction, before
        // onCreate. onDestroy removes it.
        WYLoginManger.getInstance().addWYLoginDelegate(loginDelegate);
    }

    private WYLoginDelegate loginDelegate = new WYLoginDelegate() {
        @Override
        public void loginDone(WYLoginResultType type, UserData userData) {
            super.loginDone(type, userData);
            if (WYLoginResultType.WYLoginErrorCode_success == type) {
                // Success shows no toast; the token goes to the private preferences file "token"
                // under "accessToken" and is written synchronously by commit.
                SharedPreferences.Editor editor = getSharedPreferences("token",Context.MODE_PRIVATE).edit();
                editor.putString("accessToken", userData.getAccessToken());
                editor.commit();
            } else {
                Toast.makeText(WYPhoneLoginActivity.this, type.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.phone_login_btn_login) {
            // Relies on the inputs handed to the manager in initViews, since nothing is set here.
            WYLoginManger.getInstance().phoneNumLogin(this);
        } else if (viewId == R.id.phone_login_tv_account) {
            //跳转到账号密码输入页面
            startActivity(new Intent(context, WYLoginActivity.class));
            // Both navigation paths finish this screen, so Back does not return to it.
            finish();
        } else if (viewId == R.id.phone_login_tv_register) {
            //跳转到注册页面
            startActivity(new Intent(context, WYRegisterActivityStep1.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WYLoginManger.getInstance().removeWYLoginDelegate(loginDelegate);
    }
}
