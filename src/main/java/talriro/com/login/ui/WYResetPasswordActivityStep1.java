/*
 * First step of password reset: the user enters a phone number, and the next button asks the
 * shared WYLoginManger singleton whether it is registered. The answer arrives through the login
 * delegate. A registered number opens WYResetPasswordActivityStep2 and closes this screen, and
 * anything else shows a toast. Views, delegates and the click listener are wired in
 * onContentChanged, which setContentView in onCreate triggers, and the delegate is removed in
 * onDestroy.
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
import android.widget.Toast;

import talriro.com.login.R;
import talriro.com.login.delegate.WYInputViewDelegate;
import talriro.com.login.delegate.WYLoginDelegate;
import talriro.com.login.inputview.WYInputPhoneNumView;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.type.WYLoginResultType;

public class WYResetPasswordActivityStep1 extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    private WYInputPhoneNumView phoneNumView;
    private Button nextButton;
    private WYLoginDelegate loginDelegate = new WYLoginDelegate() {
        @Override
        public void checkPhoneNumIsRegisteredDone(WYLoginResultType result) {
            super.checkPhoneNumIsRegisteredDone(result);

            // For a reset, the registered-number error code is the good case: a known number
            // yields WYLoginErrorCode_phoneNumHasRegistered and moves on. Any other code, success
            // included, falls through to the not-registered toast.
            if (WYLoginResultType.WYLoginErrorCode_phoneNumHasRegistered == result) {
                WYResetPasswordActivityStep1.this.startActivity(new Intent(activity, WYResetPasswordActivityStep2.class));
                // Finishing removes this step from the back stack, so pressing back from step 2
                // does not return here.
                WYResetPasswordActivityStep1.this.finish();
            } else {
                // The message is fixed text saying the number is not registered, not
                // result.getMsg(), so every other result code shows it too.
                Toast.makeText(activity, "手机号未注册", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initViews() {
        phoneNumView = (WYInputPhoneNumView) findViewById(R.id.reset_phonenum_input);
        nextButton = (Button) findViewById(R.id.reset_btn_next);
    }

    private void bindClickListener() {
        nextButton.setOnClickListener(this);
    }

    private void addDelegates() {
        phoneNumView.addWYInputViewDelegate(new WYInputViewDelegate() {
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

        WYLoginManger.getInstance().addWYLoginDelegate(loginDelegate);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.reset_btn_next) {
            // The phone view is handed to the manager just before the check, so the manager holds
            // this screen's view when checkPhoneNumIsRegistered runs.
            WYLoginManger.getInstance().setWYInputPhoneNumView(phoneNumView);
            WYLoginManger.getInstance().checkPhoneNumIsRegistered(activity);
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
        setContentView(R.layout.gh_reset_password_step1_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WYLoginManger.getInstance().removeWYLoginDelegate(loginDelegate);
    }
}
