/*
 * Extends EditText with a clear icon and optional phone-number grouping, and listens to its own
 * focus and text changes. The constructor registers the view as its own focus listener and text
 * watcher, so both kinds of change end in updateDrawables, which shows the right-hand icon only
 * while the field is focused and not empty. onTouchEvent reads a finger lifted over that icon's
 * area as a clear; afterTextChanged regroups digits when grouping is on, then reports the text to
 * the single OnTextChangeListener. Calling setOnFocusChangeListener from outside replaces this
 * view as listener, so the clear icon would stop following focus.
 */
package talriro.com.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import talriro.com.login.R;

/**
 * EditText with a clear button at its right end (shown while focused with text; a tap empties
 * it), an optional icon at its left, and an optional phone format "138 0013 8000". Text and focus
 * changes go to one OnTextChangeListener.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    public interface OnTextChangeListener {
        void afterTextChanged(String text);

        void onFocusChange(boolean hasFocus);
    }

    /**
     * May stay null; changes are then simply not reported.
     */
    private OnTextChangeListener textChangeListener;
    private Drawable leftDrawable;
    private Drawable clearDrawable;
    private boolean phoneFormat = false;
    /**
     * True only around the replace in afterTextChanged, so the nested call skips regrouping.
     */
    private boolean formatting = false;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setCompoundDrawables draws with the bounds a drawable already has, so each icon gets its
        // intrinsic size before it is used.
        clearDrawable = getResources().getDrawable(R.drawable.gh_login_icon_clear);
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        updateDrawables();
    }

    public void setTextChangeListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setDrawableLeft(Drawable drawable) {
        leftDrawable = drawable;
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
        }
        updateDrawables();
    }

    /**
     * Groups the digits as 3-4-4 with spaces while they are typed.
     */
    public void enablePhoneFormat() {
        // Text already present stays as it is until the next edit, since grouping runs only in
        // afterTextChanged.
        phoneFormat = true;
    }

    private void updateDrawables() {
        boolean showClear = hasFocus() && getText().length() > 0;
        setCompoundDrawables(leftDrawable, null, showClear ? clearDrawable : null, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is the right drawable, set only while the clear icon shows; with width 600 and
        // total right padding 80, a lift at x 520 or more counts as a tap on it.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Clearing fires afterTextChanged, which hides the icon and reports the empty text;
            // returning true keeps the lift from reaching EditText.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateDrawables();
        if (textChangeListener != null) {
            textChangeListener.onFocusChange(hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (phoneFormat && !formatting) {
            // Only spaces are stripped, so regrouping starts from the bare characters: 13800138000
            // becomes 138 0013 8000, and 1381 becomes 138 1.
            String digits = s.toString().replaceAll(" ", "");
            StringBuilder formatted = new StringBuilder();
            for (int i = 0; i < digits.length(); i++) {
                if (i == 3 || i == 7) {
                    formatted.append(' ');
                }
                formatted.append(digits.charAt(i));
            }
            // Text that is already grouped passes straight through, which ends the recursion the
            // replace starts.
            if (!formatted.toString().equals(s.toString())) {
                // The replace comes back here with formatting set, and that call reports it.
                formatting = true;
                s.replace(0, s.length(), formatted);
                formatting = false;
                // The cursor goes to the end, even after an edit in the middle of the number.
                setSelection(s.length());
                return;
            }
        }
        updateDrawables();
        if (textChangeListener != null) {
            textChangeListener.afterTextChanged(s.toString());
        }
    }
}
