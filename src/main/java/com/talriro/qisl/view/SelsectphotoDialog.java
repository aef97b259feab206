/*
 * Builds a bottom-anchored dialog with a title, two choice buttons and a cancel button, and
 * inflates and wires its view in the constructor so onCreate only sets it as content. The first
 * two buttons report to an OnTakePhotoListener and leave the dialog open, while the cancel button
 * dismisses it. The class's own OnDismissListener is told when the user leaves through the cancel
 * button, an outside touch or the back key, but not when other code calls dismiss.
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
 * 选择相机或者相册的dialog
 */
public class SelsectphotoDialog extends Dialog implements View.OnClickListener {
    private View view;
    private TextView tv_photo;
    private TextView tv_xiangche;
    private TextView tv_cancel;
    private Context activity;
    private OnTakePhotoListener onTakePhotoListener;

    private TextView tv_title;
    private String title;
    private String btn1;
    private String btn2;

    public SelsectphotoDialog(Context activity) {
        super(activity, R.style.QQdialog_style);
        this.activity = activity;
        init();
        initView();
    }

    public SelsectphotoDialog(Context activity,String title,String btn1,String btn2) {
        super(activity, R.style.QQdialog_style);
        // The texts are stored before init and initView because initView reads them while wiring
        // the view. Null or empty values keep the layout's own text.
        this.activity = activity;
        this.title = title;
        this.btn1 = btn1;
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
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_selsectphoto, null);
        // The Dialog constructor has already created the window, so gravity can be set here before
        // the dialog is shown.
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        // Outside touches and the back key cancel the dialog without reaching onClick, so the
        // custom listener is forwarded from here as well.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(onDismissListener != null) {
                    onDismissListener.dismiss();
                }
            }
        });
    }
    
    /**
     * This must run after init, which creates the view that every findViewById here searches.
     */
    private void initView() {
        tv_title = (TextView) view.findViewById(R.id.tv_title_selectphoto);
        if(!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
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
        // Neither choice dismisses the dialog, so the listener decides when to close it. If no
        // listener is set, these taps do nothing.
        if (v.getId() == R.id.dialog_photo_paizhao) {
            if(onTakePhotoListener != null) {
                onTakePhotoListener.onTakePhoto();
            }
        } else if (v.getId() == R.id.dialog_photo_xiangche) {
            if(onTakePhotoListener != null) {
                onTakePhotoListener.onPhotoalbum();
            }
        } else if (v.getId() == R.id.dialog_photo_btcancel) {
            // Calling dismiss does not trigger the cancel listener, so the custom listener is
            // called here by hand to match the cancel path.
            dismiss();
            if(onDismissListener != null) {
                onDismissListener.dismiss();
            }
        }
    }

    public void setOnTakePhotoListener(OnTakePhotoListener onTakePhotoListener) {
        this.onTakePhotoListener = onTakePhotoListener;
    }

    public interface OnTakePhotoListener {
        public void onTakePhoto();
        public void onPhotoalbum();
    }

    public interface OnDismissListener {
        public void dismiss();
    }

    private OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

}
