/*
 * Turns a TextView into a resend button for an SMS code countdown. Each tick disables it and shows
 * the remaining whole seconds in gray, and the finish re-enables it with a resend prompt in the
 * parsed hex color.
 */
package talriro.com.login.countdown;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 类描述: 获取短信，倒计时时间
 */
public class SmsCountDownTimer extends CountDownTimer {

    private TextView textView;
    public SmsCountDownTimer(TextView textView,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onFinish() {
        textView.setText("点击重新获取");
        textView.setTextColor(Color.parseColor("#3F86FF"));
        textView.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division truncates, so 59,400 ms left shows as "(59秒)重新获取".
        textView.setText("(" + millisUntilFinished / 1000 + "秒)" + "重新获取");
        // The text is set first and then read back, so the gray span covers the whole label,
        // brackets and prompt included.
        SpannableString spannableString = new SpannableString(textView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.GRAY);
        spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}
