/*
 * Final register screen: it collects a password, hands the password view to the shared
 * WYLoginManger singleton and asks it to register and log in, then shows the returned message as a
 * toast. setContentView in onCreate triggers onContentChanged, which finds the views, registers
 * the login delegate and the text watcher, then binds the button. onDestroy removes the login
 * delegate again. The ok button is enabled only while the password view reports text.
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

public class WYRegisterActivityStep3 extends AppCompatActivity implements View.OnClickListener {
    private Activity activity;
    /**
     * The manager calls this when register-and-login finishes. Every result, success or not, only
     * shows its message, and the screen stays open.
     */
    private WYLoginDelegate loginDelegate = new WYLoginDelegate() {
        @Override
        public void registerAndLoginDone(WYLoginResultType result) {
            super.registerAndLoginDone(result);
            Toast.makeText(WYRegisterActivityStep3.this, result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    };
    private WYInputPasswordView passwordView;
    private Button okButton;

    private void initViews() {
        passwordView = (WYInputPasswordView) findViewById(R.id.register_step3_password_input);
        okButton = (Button) findViewById(R.id.phone_register_step3_btn_ok);
    }

    private void bindClickListener() {
        okButton.setOnClickListener(this);
    }

    /**
     * The login delegate is added to a process-wide singleton, so it is paired with the removal in
     * onDestroy.
     */
    private void addDelegates() {
        WYLoginManger.getInstance().addWYLoginDelegate(loginDelegate);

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
        if (id == R.id.phone_register_step3_btn_ok) {
            // The password view is handed to the manager at click time, so the manager holds this
            // screen's view when registerAndLogin runs.
            WYLoginManger.getInstance().setWYInputPasswordView(passwordView);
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
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while a
        // password is on screen.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.gh_phone_register_step3_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WYLoginManger.getInstance().removeWYLoginDelegate(loginDelegate);
    }
}
