/*
 * Single-screen registration: the phone number, verification code and password views are all
 * handed to the shared WYLoginManger singleton as soon as the layout is set, and the ok button
 * asks it to register and log in. setContentView in onCreate triggers onContentChanged, which
 * finds the views, registers the delegates and binds the click listener, in that order. onDestroy
 * removes the login delegate. Results of register-and-login and of the code view's own click come
 * back only as toasts, so the screen never closes itself.
 */
package talriro.com.login.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import talriro.com.login.R;
import talriro.com.login.delegate.WYInputClickListener;
import talriro.com.login.delegate.WYInputViewDelegate;
import talriro.com.login.delegate.WYLoginDelegate;
import talriro.com.login.inputview.WYInputPasswordView;
import talriro.com.login.inputview.WYInputPhoneNumView;
import talriro.com.login.inputview.WYInputVerificationCodeView;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.type.WYLoginResultType;
import talriro.com.login.type.WYVerificationCodeType;

public class WYRegisterAllActivity extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private WYLoginDelegate loginDelegate = new WYLoginDelegate() {
        @Override
        public void registerAndLoginDone(WYLoginResultType result) {
            super.registerAndLoginDone(result);
            Toast.makeText(WYRegisterAllActivity.this,result.getMsg(),Toast.LENGTH_SHORT).show();
        }
    };

    private WYInputPhoneNumView phoneNumView;
    private WYInputVerificationCodeView verificationCodeView;
    private WYInputPasswordView passwordView;
    private Button okButton;

    /**
     * The stepped screens set their view on click. Here all three input views are registered with
     * the manager once, when the content is set.
     */
    private void initViews() {
        phoneNumView = (WYInputPhoneNumView) findViewById(R.id.register_all_phonenum_input);
        verificationCodeView = (WYInputVerificationCodeView) findViewById(R.id.register_all_code_input);
        // Marks the code view for the register-with-phone flow before it is handed to the manager.
        verificationCodeView.setWYVerificationCodeType(WYVerificationCodeType.REGISTER_ACCOUNT_WITH_PHONE);

        passwordView = (WYInputPasswordView) findViewById(R.id.register_all_password_input);
        okButton = (Button) findViewById(R.id.phone_register_all_btn_ok);

        WYLoginManger.getInstance().setWYInputPhoneNumView(phoneNumView);
        WYLoginManger.getInstance().setWYInputVerificationCodeView(verificationCodeView);
        WYLoginManger.getInstance().setWYInputPasswordView(passwordView);
    }

    private void bindClickListener() {
        okButton.setOnClickListener(this);
    }

    private void addDelegates() {
        WYLoginManger.getInstance().addWYLoginDelegate(loginDelegate);

        // Only the password field controls the ok button. Empty phone or code fields do not
        // disable it.
        passwordView.addWYInputViewDelegate(new WYInputViewDelegate() {
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                if (hasText) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            }
        });

        // The code view reports the outcome of its own click, and both success and failure just
        // show the message it passes.
        verificationCodeView.setClickListener(new WYInputClickListener() {
            @Override
            public void onClick(boolean success, String message) {
                Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Relies on the views set in initViews, since nothing is handed to the manager at click
        // time.
        if (id == R.id.phone_register_all_btn_ok) {
            WYLoginManger.getInstance().registerAndLogin(activity);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initViews();
        addDelegates();
        bindClickListener();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.gh_phone_register_all_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WYLoginManger.getInstance().removeWYLoginDelegate(loginDelegate);
    }
}
