/*
 * Wraps an inflated layout that holds a ClearEditText and an underline view, and reports typing
 * and focus changes to one WYInputViewDelegate. The two-argument constructor inflates the layout
 * and binds the listener. The delegate is attached later through addWYInputViewDelegate, and until
 * then events are dropped by the null checks. The setters forward to the edit text and return this
 * so they can be chained. getText returns the value with every space removed.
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

public class WYInputAccountView extends LinearLayout
{
    private LinearLayout container;
    private ClearEditText editText;
    private WYInputViewDelegate delegate;
    private View underline;

    public WYInputAccountView(Context context)
    {
        super(context);
    }

    public WYInputAccountView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The layout is inflated without a parent and becomes this view's child only when addView
        // runs at the end of the constructor.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gh_input_account_view, null);
        editText = (ClearEditText) container.findViewById(R.id.login_et_account);
        underline = container.findViewById(R.id.login_line_account);
        bindTextListener();
        addView(container);
    }

    public WYInputAccountView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    private void bindTextListener()
    {
        editText.setTextChangeListener(new ClearEditText.OnTextChangeListener()
        {
            @Override
            public void afterTextChanged(String editable)
            {
                // Any non-empty text counts as having text here; no length rule is applied.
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
                        delegate.inputViewHasText(true);
                    }
                }
            }

            @Override
            public void onFocusChange(boolean isFocus)
            {
                // Focus colors the underline with login_text_color_3, and losing focus colors it
                // with cDBDBDB. The delegate gets the same flag in both cases.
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

    /**
     * Rejects null with IllegalArgumentException. A second call replaces the earlier delegate, so
     * only one receives events.
     */
    public void addWYInputViewDelegate(WYInputViewDelegate delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("WYLoginViewDelegate is null");
        }

        this.delegate = delegate;
    }

    public String getText()
    {
        // Trims and then strips every literal space, so " 138 0013 8000 " becomes "13800138000".
        // The regex " " does not match tabs or other whitespace.
        return editText.getText().toString().trim().replaceAll(" ",
                "");
    }

    public WYInputAccountView isHideUnderline(boolean hideUnderline){
        if (hideUnderline){
            // GONE also frees the underline's layout space, whereas VISIBLE restores it.
            underline.setVisibility(View.GONE);
        }else {
            underline.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public WYInputAccountView setDrawableLeft(Drawable drawable)
    {
        editText.setDrawableLeft(drawable);
        return this;
    }

    public WYInputAccountView setHintColor(int color)
    {
        editText.setHintTextColor(color);
        return this;
    }

    public WYInputAccountView setHintText(String hint)
    {
        editText.setHint(hint);
        return this;
    }

    public WYInputAccountView setInputType(int type)
    {
        editText.setInputType(type);
        return this;
    }

    public WYInputAccountView setMaxLength(int length)
    {
        // setFilters replaces every existing filter with this single length limit, including one
        // set earlier by setPhoneMode.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        return this;
    }

    /**
     * Formatting is enabled first, and then the filters are replaced. Calling setMaxLength
     * afterwards would override the limit of 13.
     */
    public WYInputAccountView setPhoneMode() {
        editText.enablePhoneFormat();
        // The limit applies to the displayed text, so any spaces the phone format inserts count
        // toward the 13 characters even though getText strips them.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        return this;
    }

    public WYInputAccountView setTextColor(int color)
    {
        editText.setTextColor(color);
        return this;
    }

    public WYInputAccountView setTextSize(float size)
    {
        editText.setTextSize(size);
        return this;
    }
}
