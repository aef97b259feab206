/*
 * Second registration step, which shows the phone number the shared WYLoginManger singleton
 * returns and asks for the verification code. As in the first step, onContentChanged runs inside
 * setContentView, finds the views, binds the delegates and then the click listener. The next
 * button follows whether the code input has text. A press hands the code input to the manager and
 * starts checkVerificationCode for the register-with-phone flow. checkVerificationCodeDone moves
 * to step three on success and otherwise shows the message.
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

public class WYRegisterActivityStep2 extends AppCompatActivity implements View.OnClickListener
{

    private WYInputVerificationCodeView codeInput;
    private TextView phoneNumTv;
    private Button nextBtn;
    private Activity activity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = this;
        // Marks the window secure so the code screen stays out of screenshots.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.gh_phone_register_step2_activity);
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        initViews();
        bindInputDelegates();
        bindClickListeners();
    }

    private void initViews()
    {
        codeInput = (WYInputVerificationCodeView) findViewById(R.id.register_step2_code_input);
        // The register-with-phone type is set on the input here and passed again to
        // checkVerificationCode in onClick. Both name the same flow, so they must be changed
        // together.
        codeInput.setWYVerificationCodeType(WYVerificationCodeType.REGISTER_ACCOUNT_WITH_PHONE);
        nextBtn = (Button) findViewById(R.id.phone_register_step2_btn_next);
        phoneNumTv = (TextView) findViewById(R.id.register_step2_tv_phonenum);
        // Read once at setup, so the shown number does not update if the manager's number changes
        // later.
        phoneNumTv.setText(WYLoginManger.getInstance().getPhoneNumber());
    }

    private void bindClickListeners()
    {
        nextBtn.setOnClickListener(this);
    }

    private void bindInputDelegates()
    {
        codeInput.addWYInputViewDelegate(new WYInputViewDelegate()
        {
            @Override
            public void inputViewHasText(boolean hasText)
            {
                super.inputViewHasText(hasText);
                if (hasText){
                    nextBtn.setEnabled(true);
                }else {
                    nextBtn.setEnabled(false);
                }
            }
        });

        // The code input's own click results are only shown as a toast; state is ignored.
        codeInput.setClickListener(new WYInputClickListener()
        {
            @Override
            public void onClick(boolean state, String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
        // loginDelegate is a field initializer, so it is ready before onCreate; onDestroy undoes
        // this registration.
        WYLoginManger.getInstance().addWYLoginDelegate(loginDelegate);
    }

    private WYLoginDelegate loginDelegate = new WYLoginDelegate(){
        @Override
        public void checkVerificationCodeDone(WYLoginResultType type)
        {
            super.checkVerificationCodeDone(type);
            if (type == WYLoginResultType.WYLoginErrorCode_success)
            {
                startActivity(new Intent(activity, WYRegisterActivityStep3.class));
                // Finishing here means Back from step three skips this code screen.
                finish();
            }
            else
            {
                Toast.makeText(activity, type.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.phone_register_step2_btn_next) {
            WYLoginManger.getInstance().setWYInputVerificationCodeView(codeInput);
            WYLoginManger.getInstance().checkVerificationCode(activity, WYVerificationCodeType.REGISTER_ACCOUNT_WITH_PHONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WYLoginManger.getInstance().removeWYLoginDelegate(loginDelegate);
    }
}
