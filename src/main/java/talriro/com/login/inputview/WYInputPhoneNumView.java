/*
 * Phone-number input that turns on the edit text's phone formatting at construction and reports to
 * one WYInputViewDelegate. The delegate hears true only when the text has exactly 11 characters
 * once spaces are removed. getText returns that stripped value. getHideModelText builds a masked
 * form from the same stripping. The setters return this for chaining.
 */
package talriro.com.login.inputview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import talriro.com.login.R;
import talriro.com.login.delegate.WYInputViewDelegate;
import talriro.com.login.view.ClearEditText;

public class WYInputPhoneNumView extends LinearLayout
{
    private LinearLayout container;
    private ClearEditText editText;
    private WYInputViewDelegate delegate;
    private View underline;

    public WYInputPhoneNumView(Context context)
    {
        super(context);
    }

    public WYInputPhoneNumView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gh_input_phonenum_view, null);
        editText = (ClearEditText) container.findViewById(R.id.phone_login_et_phonenum);
        // Formatting is enabled before the listener is bound, so every text change the delegate
        // sees is already formatted.
        editText.enablePhoneFormat();
        underline = container.findViewById(R.id.phone_login_line_phonenum);
        bindTextListener();
        addView(container);
    }

    public WYInputPhoneNumView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    private void bindTextListener()
    {
        editText.setTextChangeListener(new ClearEditText.OnTextChangeListener()
        {
            @Override
            public void afterTextChanged(String editable)
            {
                // An empty field reports false without calling getText.
                if (TextUtils.isEmpty(editable))
                {
                    if (delegate != null)
                    {
                        delegate.inputViewHasText(false);
                    }
                }
                else
                {
                    if (delegate != null)
                    {
                        // The check measures getText(), not the raw string, so formatting spaces
                        // do not count. "138 0013 8000" strips to 11 characters and reports true,
                        // while "1380013" reports false.
                        if (getText().length() == 11)
                        {
                            delegate.inputViewHasText(true);
                        }
                        else
                        {
                            delegate.inputViewHasText(false);
                        }
                    }
                }
            }

            @Override
            public void onFocusChange(boolean isFocus)
            {
                if (isFocus)
                {
                    underline.setBackgroundColor(getResources().getColor(R.color.login_text_color_3));
                    if (delegate != null)
                    {
                        delegate.onFocusChange(isFocus);
                    }
                }
                else
                {
                    underline.setBackgroundColor(getResources().getColor(R.color.cDBDBDB));
                    if (delegate != null)
                    {
                        delegate.onFocusChange(isFocus);
                    }
                }
            }
        });
    }

    public void addWYInputViewDelegate(WYInputViewDelegate delegate) {
        // A null delegate throws. A non-null one replaces any earlier delegate.
        if (delegate == null) {
            throw new IllegalArgumentException("WYLoginViewDelegate is null");
        }

        this.delegate = delegate;
    }


    /**
     * 返回隐藏中间位的11位手机号码，如：137******45；位数不对时返回空字符串
     */
    public String getHideModelText(){
        String phone = editText.getText().toString().trim().replaceAll(" ",
                "");
        // Only an exact 11-character result is masked. Three leading and two trailing characters
        // around six asterisks keep the length at 11.
        if (phone.length() == 11){
            String prefix = phone.substring(0,3);
            String end = phone.substring(9);
            return prefix +"******"+end;
        }
        // Every other length, empty included, yields "".
        return "";
    }

    public String getText()
    {
        // Trim plus removal of every literal space, so the formatted display becomes bare digits.
        return editText.getText().toString().trim().replaceAll(" ",
                "");
    }

    public WYInputPhoneNumView isHideUnderline(boolean hideUnderline){
        if (hideUnderline){
            underline.setVisibility(View.GONE);
        }else {
            underline.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public WYInputPhoneNumView setDrawableLeft(Drawable drawable)
    {
        editText.setDrawableLeft(drawable);
        return this;
    }

    public WYInputPhoneNumView setHintColor(int color)
    {
        editText.setHintTextColor(color);
        return this;
    }

    public WYInputPhoneNumView setHintText(String hint)
    {
        editText.setHint(hint);
        return this;
    }

    public WYInputPhoneNumView setInputType(int type)
    {
        editText.setInputType(type);
        return this;
    }

    public WYInputPhoneNumView setMaxLength(int length)
    {
        // Replaces all filters. The limit counts the displayed text, formatting spaces included.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        return this;
    }

    public WYInputPhoneNumView setTextColor(int color)
    {
        editText.setTextColor(color);
        return this;
    }

    public WYInputPhoneNumView setTextSize(float size)
    {
        editText.setTextSize(size);
        return this;
    }
}
