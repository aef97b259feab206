/*
 * Builds a bottom-anchored dialog with two choice buttons and a cancel button but no title. The
 * view is inflated and wired in the constructor, and onCreate only sets it as content. Choice taps
 * go to an OnChoiceListener and leave the dialog open. The class's own OnDismissListener hears of
 * a cancel button tap, an outside touch or the back key.
 */
package com.talriro.qisl.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talriro.qisl.R;

/**
 * 两个选择的dialog
 */
public class TwoChoiceDialog extends Dialog implements View.OnClickListener {
    private View view;
    private TextView tv_photo;
    private TextView tv_xiangche;
    private TextView tv_cancel;
    private Context activity;
    private OnChoiceListener onChoiceListener;
    private String btn1;
    private String btn2;

    public TwoChoiceDialog(Context activity) {
        super(activity, R.style.QQdialog_style);
        this.activity = activity;
        init();
        initView();
    }

    public TwoChoiceDialog(Context activity, String btn1, String btn2) {
        super(activity, R.style.QQdialog_style);
        this.activity = activity;
        this.btn1 = btn1;
        // The button texts must be set before initView reads them. A null or empty value leaves
        // the layout's default text.
        this.btn2 = btn2;
        init();
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
    }

    private void init() {
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_twochoice, null);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        // This routes cancels from outside touches and the back key to onDismiss, since those
        // never pass through onClick.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * This relies on init having inflated the view first, and both constructors call the two
     * methods in that order.
     */
    private void initView() {
        tv_photo = (TextView) view.findViewById(R.id.dialog_photo_paizhao);
        tv_photo.setOnClickListener(this);
        if(!TextUtils.isEmpty(btn1)) {
            tv_photo.setText(btn1);
        }
        tv_xiangche = (TextView) view.findViewById(R.id.dialog_photo_xiangche);
        tv_xiangche.setOnClickListener(this);
        if(!TextUtils.isEmpty(btn2)) {
            tv_xiangche.setText(btn2);
        }
        tv_cancel = (TextView) view.findViewById(R.id.dialog_photo_btcancel);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_photo_paizhao) {
            // A tap with no OnChoiceListener set does nothing, and neither choice closes the
            // dialog.
            if(onChoiceListener != null) {
                onChoiceListener.onItemOneClick();
            }
        } else if (v.getId() == R.id.dialog_photo_xiangche) {
            if(onChoiceListener != null) {
                onChoiceListener.onItemTwoClick();
            }
        } else if (v.getId() == R.id.dialog_photo_btcancel) {
            // Calling dismiss alone does not go through the cancel listener, so onDismiss is
            // called here by hand. This gives the cancel button the same callback as an outside
            // touch.
            dismiss();
            if(onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        }
    }

    public void setOnChoiceListener(OnChoiceListener onChoiceListener) {
        this.onChoiceListener = onChoiceListener;
    }

    public interface OnChoiceListener {
        public void onItemOneClick();
        public void onItemTwoClick();
    }

    public interface OnDismissListener {
        public void onDismiss();
    }

    private OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

}
