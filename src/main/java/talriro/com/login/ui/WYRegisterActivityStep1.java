/*
 * First registration step, where the user enters a phone number and presses next.
 * onContentChanged, running inside setContentView, finds the input and the button and makes the
 * button follow whether the input has text. It also registers loginDelegate with the shared
 * WYLoginManger singleton. A press passes the input to the manager and starts
 * checkPhoneNumIsRegistered. The answer arrives in checkPhoneNumIsRegisteredDone, which moves to
 * step two on the success type and otherwise shows the message; onDestroy unregisters the
 * delegate.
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
import talriro.com.login.server.util.Logger;
import talriro.com.login.type.WYLoginResultType;

public class WYRegisterActivityStep1 extends AppCompatActivity implements View.OnClickListener {

    private WYInputPhoneNumView phoneNumInput;
    private Button nextBtn;
    private Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Marks the window secure so its contents stay out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.gh_phone_register_step1_activity);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initViews();
        bindInputDelegates();
        bindClickListeners();
    }

    private void initViews() {
        phoneNumInput = (WYInputPhoneNumView) findViewById(R.id.register_phonenum_input);
        nextBtn = (Button) findViewById(R.id.phone_register_btn_next);
    }

    private void bindClickListeners() {
        nextBtn.setOnClickListener(this);
    }

    private void bindInputDelegates() {
        phoneNumInput.addWYInputViewDelegate(new WYInputViewDelegate() {
            @Override
            public void inputViewHasText(boolean hasText) {
                super.inputViewHasText(hasText);
                // The button only tracks whether the phone input has text; no format check happens
                // here.
                if (hasText) {
                    nextBtn.setEnabled(true);
                } else {
                    nextBtn.setEnabled(false);
                }
            }
        });
        WYLoginManger.getInstance().addWYLoginDelegate(loginDelegate);
    }

    private WYLoginDelegate loginDelegate = new WYLoginDelegate() {
        @Override
        public void checkPhoneNumIsRegisteredDone(WYLoginResultType type) {
            super.checkPhoneNumIsRegisteredDone(type);
            Logger.info("loginDebugInfo","checkPhoneNumIsRegisteredDone");
            if (WYLoginResultType.WYLoginErrorCode_success == type) {

                // Step one finishes itself on success, so Back from step two does not return here.
                startActivity(new Intent(activity, WYRegisterActivityStep2.class));
                finish();
            } else {
                Toast.makeText(activity, type.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.phone_register_btn_next) {
            // The input is set on the singleton at press time, because other screens set their own
            // phone input on the same manager.
            WYLoginManger.getInstance().setWYInputPhoneNumView(phoneNumInput);
            WYLoginManger.getInstance().checkPhoneNumIsRegistered(activity);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WYLoginManger.getInstance().removeWYLoginDelegate(loginDelegate);
    }
}
