/*
 * Last step of password reset: the user enters a new password, and the ok button hands the
 * password view to the shared WYLoginManger singleton and asks it to reset the password. The
 * outcome arrives through the login delegate. Success shows a fixed success toast and closes the
 * screen, while failure shows the result's message and keeps the screen open for another try.
 * Views, delegates and the listener are wired in onContentChanged, which setContentView in
 * onCreate triggers, and onDestroy removes the delegate.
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
import talriro.com.login.delegate.WYInputViewDelegate;
import talriro.com.login.delegate.WYLoginDelegate;
import talriro.com.login.inputview.WYInputPasswordView;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.type.WYLoginResultType;

public class WYResetPasswordActivityStep3 extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private WYInputPasswordView passwordView;
    private Button okButton;
    private WYLoginDelegate loginDelegate = new WYLoginDelegate() {
        @Override
        public void resetPasswordDone(WYLoginResultType result) {
            super.resetPasswordDone(result);
            // Only WYLoginErrorCode_success counts as done. The toast text here is a fixed success
            // message, while failures use result.getMsg().
            if (WYLoginResultType.WYLoginErrorCode_success == result) {
                Toast.makeText(WYResetPasswordActivityStep3.this, "修改成功", Toast.LENGTH_SHORT).show();
                // Steps 1 and 2 already finished themselves on the way here, so closing this
                // screen leaves no reset screen behind it.
                WYResetPasswordActivityStep3.this.finish();
            } else {
                Toast.makeText(WYResetPasswordActivityStep3.this, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initViews() {
        passwordView = (WYInputPasswordView) findViewById(R.id.reset_step3_password_input);
        okButton = (Button) findViewById(R.id.reset_step3_btn_ok);
    }

    private void bindClickListener() {
        okButton.setOnClickListener(this);
    }

    private void addDelegates() {
        WYLoginManger.getInstance().addWYLoginDelegate(loginDelegate);

        // The ok button is enabled only while the password field has text.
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
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset_step3_btn_ok) {
            // Set at click time, so the manager holds this screen's password view when
            // resetPassword is called.
            WYLoginManger.getInstance().setWYInputPasswordView(passwordView);
            WYLoginManger.getInstance().resetPassword(activity);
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
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while the
        // new password is typed.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.gh_reset_password_step3_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WYLoginManger.getInstance().removeWYLoginDelegate(loginDelegate);
    }
}
