/*
 * A password field with a show/hide eye icon that reports typing and focus to one
 * WYInputViewDelegate, in the same way as the other input views. The two-argument constructor
 * inflates the layout, disables long-press and text selection on the field, and binds both the
 * icon click and the text listener. The isPasswordVisible flag is the only state the icon shares
 * with onClick: each click flips it and then applies the matching icon and transformation. The
 * setters return this for chaining.
 */
package talriro.com.login.inputview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import talriro.com.login.R;
import talriro.com.login.delegate.WYInputViewDelegate;
import talriro.com.login.view.ClearEditText;

public class WYInputPasswordView extends LinearLayout implements View.OnClickListener
{
    private ImageView eyeIcon;
    private LinearLayout container;
    private ClearEditText editText;
    private WYInputViewDelegate delegate;
    /**
     * False selects the masked branch in onClick. Only onClick changes this flag, and the layout's
     * initial display is not synced to it.
     */
    private boolean isPasswordVisible = false;
    private View underline;

    public WYInputPasswordView(Context context) { super(context); }

    public WYInputPasswordView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gh_input_password_view, null);
        editText = (ClearEditText) container.findViewById(R.id.login_et_pwd);
        underline = container.findViewById(R.id.login_line_pwd);
        eyeIcon = (ImageView) container.findViewById(R.id.login_iv_see_password);
        // Together with the next line, this blocks the long-press and selection actions on the
        // password field.
        editText.setLongClickable(false);
        editText.setTextIsSelectable(false);
        bindEyeIcon();
        bindTextListener();
        addView(container);
    }

    public WYInputPasswordView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs,
            defStyleAttr); }

    private void bindEyeIcon()
    {
        // This view is its own click listener, and onClick acts only when the id matches the eye
        // icon.
        eyeIcon.setOnClickListener(this);
    }

    private void bindTextListener()
    {
        editText.setTextChangeListener(new ClearEditText.OnTextChangeListener()
        {
            @Override
            public void afterTextChanged(String editable)
            {
                // Any non-empty text, whatever its length, reports true to the delegate.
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
        if (delegate == null) {
            throw new IllegalArgumentException("WYLoginViewDelegate is null");
        }

        // Rejects null, and a later call replaces the earlier delegate.
        this.delegate = delegate;
    }

    /**
     * Returned untrimmed, so spaces anywhere in the password are kept as typed.
     */
    public String getText() { return editText.getText().toString(); }

    public WYInputPasswordView isHideUnderline(boolean hideUnderline){
        if (hideUnderline){
            underline.setVisibility(View.GONE);
        }else {
            underline.setVisibility(View.VISIBLE);
        }
        return this;
    }


    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.login_iv_see_password)
        {
            // The flag is flipped before the branch, so the first click takes the visible branch.
            isPasswordVisible = !isPasswordVisible;
            if (isPasswordVisible)
            {
                // The visible state uses HideReturnsTransformationMethod to show the characters,
                // and the hidden state below uses PasswordTransformationMethod to mask them. Each
                // state sets its own icon drawable.
                eyeIcon.setImageResource(R.drawable.gh_login_icon_regist_password_see_not_selected);
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else
            {
                eyeIcon.setImageResource(R.drawable.gh_login_icon_regist_password_see_selected);
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // After the transformation changes, the cursor is placed after the last character, for
            // example at position 3 for "abc". The step is skipped when the field is empty.
            if (!TextUtils.isEmpty(getText()))
            {
                editText.setSelection(getText().length());
            }
        }
    }

    public WYInputPasswordView setDrawableLeft(Drawable drawable)
    {
        editText.setDrawableLeft(drawable);
        return this;
    }

    public WYInputPasswordView setHintColor(int color)
    {
        editText.setHintTextColor(color);
        return this;
    }

    public WYInputPasswordView setHintText(String hint)
    {
        editText.setHint(hint);
        return this;
    }

    public WYInputPasswordView setInputType(int type)
    {
        editText.setInputType(type);
        return this;
    }

    public WYInputPasswordView setMaxLength(int length)
    {
        // This replaces any earlier filters on the password field.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
        return this;
    }

    public WYInputPasswordView setTextColor(int color)
    {
        editText.setTextColor(color);
        return this;
    }

    public WYInputPasswordView setTextSize(float size)
    {
        editText.setTextSize(size);
        return this;
    }
}
