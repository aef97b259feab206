/*
 * Shows a message dialog with confirm and cancel buttons. Its view is inflated in the constructor,
 * so setMsg and the button setters can be called before show, and onCreate only attaches that
 * prepared view. Both buttons dismiss the dialog by default until a caller supplies its own
 * listener.
 */
package com.talriro.qisl.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talriro.qisl.R;

public class QQMsgdialog extends AlertDialog {
    private View view;
    private TextView tv_content;
    private TextView tv_confirm;
    private TextView tv_cancle;
    private Context context;
    public QQMsgdialog(Context context) {
        super(context, R.style.QQdialog_style);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_qqmsg,null);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        // This is the default action for both buttons. A listener passed to a setter replaces it
        // on that button, so that listener must call dismiss itself if the dialog should close.
        myOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        tv_confirm.setOnClickListener(myOnClickListener);
        tv_cancle.setOnClickListener(myOnClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only touches outside are blocked; this call does not stop the back key from cancelling
        // the dialog.
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    public void setMsg(CharSequence msg) {
        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText(msg);
    }

    public void setButtonConfirm(String buttonTxtConfirm,View.OnClickListener listener) {
        if(!TextUtils.isEmpty(buttonTxtConfirm)) {
            tv_confirm.setText(buttonTxtConfirm);
        }
        // A null listener leaves the current listener in place rather than clearing it; that is
        // the default dismiss unless it was replaced earlier.
        if(listener != null) {
            tv_confirm.setOnClickListener(listener);
        }
    }

    public void setButtonCancle(String buttonTxtCancle,View.OnClickListener listener) {
        if(!TextUtils.isEmpty(buttonTxtCancle)) {
            tv_cancle.setText(buttonTxtCancle);
        }
        tv_cancle.setVisibility(View.VISIBLE);
        if(listener != null) {
            tv_cancle.setOnClickListener(listener);
        }
    }

    private View.OnClickListener myOnClickListener;

}
