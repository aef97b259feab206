/*
 * Account and password login screen. onCreate marks the window secure and inflates the layout;
 * setContentView then triggers onContentChanged, which finds the views, hooks up the text-state
 * delegates and the login delegate, and binds the click listeners. Two flags record whether each
 * input holds text, and the login button is enabled only when both do. Pressing login hands both
 * inputs to the shared WYLoginManger singleton and starts passwordLogin. The outcome returns
 * through loginDelegate.loginDone, which shows the message and, on success, saves the access
 * token.
 */
package talriro.com.login.ui;

import android.app.Activity;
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
import talriro.com.login.delegate.WYInputViewDelegate;
import talriro.com.login.delegate.WYLoginDelegate;
import talriro.com.login.inputview.WYInputAccountView;
import talriro.com.login.inputview.WYInputPasswordView;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.entity.UserData;
import talriro.com.login.type.WYLoginResultType;

/**
 * 账号密码登录页面:
 * 账号和密码都有输入时才能点击登录，登录成功后保存令牌。
 * 忘记密码：跳转到重置密码页面。
 */
public class WYLoginActivity extends AppCompatActivity implements View.OnClickListener {
    //忘记密码
    private TextView forgetPasswordTv;
    //注册
    private TextView registerTv;
    //登陆按钮
    private Button loginBtn;
    //选择手机号登录
    private TextView phoneTv;
    //声明
    private TextView statementTv;
    //账号输入框
    private WYInputAccountView accountInput;
    //密码输入框
    private WYInputPasswordView passwordInput;

    /**
     * Mirrors the last inputViewHasText report from the account input; together with
     * passwordHasText it decides the login button state.
     */
    private boolean accountHasText = false;

    private boolean passwordHasText = false;

    private Activity activity;

    /**
     * Runs from inside setContentView in onCreate, after the layout is attached, so findViewById
     * succeeds here. initViews must come first because both bind methods use the fields it fills.
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initViews();
        bindInputDelegates();
        bindClickListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // FLAG_SECURE keeps this window, with its password field, out of screenshots and
        // non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.gh_login_activity_login);
    }

    private void bindClickListeners() {
        loginBtn.setOnClickListener(this);
        phoneTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        forgetPasswordTv.setOnClickListener(this);
    }

    private void initViews() {
        registerTv = (TextView) findViewById(R.id.login_tv_register);
        loginBtn = (Button) findViewById(R.id.login_btn_login);
        // Starts disabled because both text flags start false; only the input delegates enable it.
        loginBtn.setEnabled(false);
        phoneTv = (TextView) findViewById(R.id.login_tv_phone);
        forgetPasswordTv = (TextView) findViewById(R.id.login_tv_forget_password);
        statementTv = (TextView) findViewById(R.id.login_tv_statement);

        accountInput = (WYInputAccountView) findViewById(R.id.login_account_input);
        passwordInput = (WYInputPasswordView) findViewById(R.id.login_password_input);
    }

    private void bindInputDelegates() {
        accountInput.addWYInputViewDelegate(new WYInputViewDelegate() {
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                accountHasText = hasText;
                // Both inputs must hold text, and either one becoming empty disables the button
                // again.
                if (accountHasText && passwordHasText) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });
        passwordInput.addWYInputViewDelegate(new WYInputViewDelegate() {
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                passwordHasText = hasText;
                if (accountHasText && passwordHasText) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            }
        });
        // loginDelegate is a field initializer, so it already exists when this runs during
        // setContentView. onDestroy removes it.
        WYLoginManger.getInstance().addWYLoginDelegate(loginDelegate);
    }

    private WYLoginDelegate loginDelegate = new WYLoginDelegate() {
        @Override
        public void loginDone(WYLoginResultType type, UserData userData) {
            super.loginDone(type, userData);
            if (WYLoginResultType.WYLoginErrorCode_success == type) {
                Toast.makeText(WYLoginActivity.this, type.getMsg(), Toast.LENGTH_SHORT).show();
                // Stored in the private preferences file "token" under the key "accessToken";
                // commit writes synchronously before it returns.
                SharedPreferences.Editor editor = getSharedPreferences("token",Context.MODE_PRIVATE).edit();
                editor.putString("accessToken", userData.getAccessToken());
                editor.commit();
            } else {
                Toast.makeText(WYLoginActivity.this, type.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.login_btn_login) {
            //点击账号密码进行登录
            WYLoginManger.getInstance().setWYInputAccountView(accountInput);
            // The manager is a singleton shared with other screens, so this screen's inputs are
            // set again on every press, just before passwordLogin starts.
            WYLoginManger.getInstance().setWYInputPasswordView(passwordInput);
            WYLoginManger.getInstance().passwordLogin(activity);
        } else if (viewId == R.id.login_tv_phone) {
            //通过手机号，验证码登录
            startActivity(new Intent(activity, WYPhoneLoginActivity.class));
            // Switching to phone login or registration closes this screen, while the
            // forgot-password path below leaves it open so Back returns here.
            finish();
        } else if (viewId == R.id.login_tv_register) {
            //注册账号
            startActivity(new Intent(activity, WYRegisterActivityStep1.class));
            finish();
        } else if (viewId == R.id.login_tv_forget_password) {
            //忘记密码
            startActivity(new Intent(activity, WYResetPasswordActivityStep1.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WYLoginManger.getInstance().removeWYLoginDelegate(loginDelegate);
    }
}
