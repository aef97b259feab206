/*
 * Extends TextSwitcher, which holds two TextViews from makeView and swaps between them with the
 * animations set in setAnimTime. scrollNext steps currentId through textList in a cycle and
 * re-posts itself on the main-thread handler, so one posted runnable drives the whole rotation.
 * autoScroll records that scrolling was asked for: detaching removes the pending runnable, and
 * reattaching posts it again. setText(float,int,int) restyles the existing children and stores the
 * values for any view makeView creates later.
 */
package com.talriro.qisl.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * 垂直滚动的公告条: shows one text of the list at a time; after startAutoScroll the next one
 * slides up from below every textStillTime ms. A click reports the position of the shown text.
 */
public class ScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private ArrayList<String> textList = new ArrayList<String>();
    private int currentId = 0;
    private float textSize = 14;
    private int padding = 0;
    private int textColor = Color.BLACK;
    /**
     * Read on each re-post, so a change takes effect from the next step.
     */
    private long textStillTime = 3000;
    private long animTime = 300;
    private boolean autoScroll;
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnItemClickListener itemClickListener;

    private Runnable scrollNext = new Runnable() {
        @Override
        public void run() {
            // With zero or one text nothing moves, but the runnable keeps re-posting, so a later
            // list of several texts starts rotating. Example: with 3 texts, currentId 2 gives
            // (2+1)%3 = 0, back to the first.
            if (textList.size() > 1) {
                currentId = (currentId + 1) % textList.size();
                setText(textList.get(currentId));
            }
            handler.postDelayed(this, textStillTime);
        }
    };

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory is set before any text because the switcher asks it for its two children at
        // once, and setCurrentText needs them.
        setFactory(this);
        // Installs the default 300 ms slide animations.
        setAnimTime(animTime);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentId is the index in textList of the text on screen, so the listener gets
                // that position; with an empty list, clicks are ignored.
                if (itemClickListener != null && textList.size() > 0) {
                    itemClickListener.onItemClick(currentId);
                }
            }
        });
    }

    @Override
    public View makeView() {
        // Called when the switcher creates its children, in the constructor, so the fields still
        // hold their defaults here; later style changes reach these views through
        // setText(float,int,int).
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        t.setMaxLines(1);
        t.setEllipsize(android.text.TextUtils.TruncateAt.END);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return t;
    }

    /** Replaces the texts and shows the first one. */
    public void setTextList(ArrayList<String> titles) {
        // The copy keeps later changes to the caller's list out of the rotation, and resetting
        // currentId keeps it inside the new list; setCurrentText shows the text without animation.
        textList = new ArrayList<String>(titles);
        currentId = 0;
        setCurrentText(textList.isEmpty() ? "" : textList.get(0));
    }

    /** @param textSize in sp, @param padding in px, @param textColor ARGB */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        for (int i = 0; i < getChildCount(); i++) {
            TextView t = (TextView) getChildAt(i);
            t.setPadding(padding, padding, padding, padding);
            t.setTextColor(textColor);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    /** How long each text stays, in ms. */
    public void setTextStillTime(long time) {
        textStillTime = time;
    }

    /** How long the slide takes, in ms. */
    public void setAnimTime(long animDuration) {
        animTime = animDuration;
        // In moves from one own height below (Y 1) to its place (Y 0); out moves from its place up
        // one height (Y -1), so both texts slide upward together.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first means repeated calls leave a single pending runnable, not several
        // rotations running in parallel.
        handler.removeCallbacks(scrollNext);
        handler.postDelayed(scrollNext, textStillTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes a rotation that onDetachedFromWindow stopped.
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending step so the handler no longer runs it after the view leaves the
        // window; autoScroll stays true for a later reattach.
        handler.removeCallbacks(scrollNext);
        super.onDetachedFromWindow();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
