/*
 * Second step of password reset: it shows the phone number held by the shared WYLoginManger
 * singleton, lets the user request and type a verification code, and asks the manager to check
 * that code with the reset-password type. A success result opens WYResetPasswordActivityStep3 and
 * finishes this screen, and any other result shows its message. setContentView in onCreate
 * triggers onContentChanged, which finds the views, registers the delegates and binds the button.
 * onDestroy removes the login delegate.
 */
package talriro.com.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import talriro.com.login.inputview.WYInputVerificationCodeView;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.type.WYLoginResultType;
import talriro.com.login.type.WYVerificationCodeType;

public class WYResetPasswordActivityStep2 extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private WYInputVerificationCodeView verificationCodeView;
    private Button nextButton;
    private TextView phoneNumText;
    private WYLoginDelegate loginDelegate = new WYLoginDelegate() {
        @Override
        public void checkVerificationCodeDone(WYLoginResultType result) {
            super.checkVerificationCodeDone(result);
            // Only WYLoginErrorCode_success advances. Every other code keeps the user here with
            // the result's own message, so they can retry.
            if (result == WYLoginResultType.WYLoginErrorCode_success) {
                WYResetPasswordActivityStep2.this.startActivity(new Intent(activity, WYResetPasswordActivityStep3.class));
                WYResetPasswordActivityStep2.this.finish();
            } else {
                Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initViews() {
        verificationCodeView = (WYInputVerificationCodeView) findViewById(R.id.reset_step2_code_input);
        // The view's type is RESET_PASSWORD, matching the type passed to checkVerificationCode on
        // click, and the two are kept in step.
        verificationCodeView.setWYVerificationCodeType(WYVerificationCodeType.RESET_PASSWORD);
        nextButton = (Button) findViewById(R.id.reset_step2_btn_next);
        phoneNumText = (TextView) findViewById(R.id.reset_step2_tv_phonenum);
        // The number comes from the manager's state, not from a view on this screen, so it shows
        // whatever the singleton holds when the layout is set.
        phoneNumText.setText(WYLoginManger.getInstance().getPhoneNumber());
    }

    private void bindClickListener() {
        nextButton.setOnClickListener(this);
    }

    private void addDelegates() {
        // The next button is enabled only while the code field has text.
        verificationCodeView.addWYInputViewDelegate(new WYInputViewDelegate() {
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                if (hasText) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });

        // Both the success and the failure outcome of the view's own click just show the message
        // it passes.
        verificationCodeView.setClickListener(new WYInputClickListener() {
            @Override
            public void onClick(boolean success, String message) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });

        WYLoginManger.getInstance().addWYLoginDelegate(loginDelegate);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset_step2_btn_next) {
            // The code view is handed to the manager at click time, just before the check is
            // requested with the RESET_PASSWORD type.
            WYLoginManger.getInstance().setWYInputVerificationCodeView(verificationCodeView);
            WYLoginManger.getInstance().checkVerificationCode(activity, WYVerificationCodeType.RESET_PASSWORD);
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
        setContentView(R.layout.gh_reset_password_step2_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WYLoginManger.getInstance().removeWYLoginDelegate(loginDelegate);
    }
}
