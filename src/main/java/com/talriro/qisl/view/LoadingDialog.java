/*
 * Builds a loading dialog from the loadingdialog layout and style with an optional tip text. The
 * constructor decides whether the tip is shown, and onCreate applies that choice when the dialog
 * is first created.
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

public class LoadingDialog extends AlertDialog {
    private Context context;
    private String tips;
    private boolean isShowTips;

    public LoadingDialog(Context context) {
        super(context,R.style.loadingdialog);
        this.context = context;
        this.isShowTips = false;
    }

    public LoadingDialog(Context context, String tips) {
        super(context,R.style.loadingdialog);
        this.context = context;
        this.tips = tips;
        // TextUtils.isEmpty treats both null and "" as empty, so passing either behaves like the
        // one-argument constructor and shows no tip.
        if(TextUtils.isEmpty(tips)) {
            this.isShowTips = false;
        } else {
            this.isShowTips = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.loadingdialog, null);
        TextView tv_tips_loading = (TextView) view.findViewById(R.id.tv_tips_loading);
        if(isShowTips) {
            tv_tips_loading.setVisibility(View.VISIBLE);
            tv_tips_loading.setText(tips);
        } else {
            // GONE rather than INVISIBLE, so the hidden tip takes up no space in the layout.
            tv_tips_loading.setVisibility(View.GONE);
        }
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

}
