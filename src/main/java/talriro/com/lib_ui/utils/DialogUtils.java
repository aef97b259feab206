/*
 * Builds and shows two centered dialogs in the login dialog theme. Their cancel and confirm
 * buttons report to an OnDialogBtnClickListener and then dismiss the dialog. The agreement dialog
 * joins the agreement names into an intro sentence, unless the login config supplies popup copy.
 * It also sets up to two name labels, each opening its agreement's URL in the web page view. The
 * notice dialog shows the caller's text and can be closed by touching outside it. Each call
 * creates its own Dialog and inflated view, so nothing is shared between calls.
 */
package talriro.com.lib_ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import talriro.com.lib_ui.WYLoginSDK;
import talriro.com.lib_ui.config.Negotiation;
import talriro.com.lib_ui.ui.web.WebShowViewImpl;
import talriro.com.login.R;

import java.util.List;

public class DialogUtils {

    /**
     * Only one- or two-entry lists get clickable agreement labels. With an empty list the joined
     * name stays null and no label is set. With more than two entries the intro names every entry,
     * but neither label is set.
     */
    public static void showNegotiationInfoDialog(final Context context,
                                                 final List<Negotiation> negotiationList,
                                                 final OnDialogBtnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.gh_login_dialogtheme);
        //填充对话框的布局
        View view = LayoutInflater.from(context).inflate(R.layout.gh_dialog_negotiation_info, null);
        String name = null;

        // Names are joined with the connector: names A and B give "A与B", and A, B and C give
        // "A与B与C".
        for (Negotiation negotiation : negotiationList) {
            if (name == null) {
                name = negotiation.getName();
            } else {
                name += "与" + negotiation.getName();
            }
        }

        // The joined name fills the placeholder in the intro string resource. This text is then
        // replaced whenever the configured popup copy is non-empty.
        String finalIntro = String.format(context.getString(R.string.neg_info_intro), name);

        //配置了弹窗文案时优先使用配置的文案
        if (!TextUtils.isEmpty(WYLoginSDK.getInstance().getLoginConfig().getProtocolPopupCopywriting())) {
            finalIntro = WYLoginSDK.getInstance().getLoginConfig().getProtocolPopupCopywriting();
        }

        final TextView negTV1 = (TextView) view.findViewById(R.id.tvNeg1);
        TextView cancelTV = (TextView) view.findViewById(R.id.tvCancel);
        TextView sureTV = (TextView) view.findViewById(R.id.tvSure);
        TextView intro = (TextView) view.findViewById(R.id.tvIntro);
        TextView negTV2 = (TextView) view.findViewById(R.id.tvNeg2);

        intro.setText(finalIntro);

        //根据negotiationList的数量来动态设置协议入口
        if (negotiationList.size() == 1) {
            negTV1.setText(negotiationList.get(0).getName());
            negTV1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is read when the label is clicked, not when the dialog is built, so
                    // changes the caller makes to it while the dialog is open show up here.
                    WebShowViewImpl.start(context, negotiationList.get(0).getName(), negotiationList.get(0).getUrl());
                }
            });

            // INVISIBLE rather than GONE keeps the second label's space, so the layout does not
            // shift when there is only one agreement.
            negTV2.setVisibility(View.INVISIBLE);
        } else if (negotiationList.size() == 2) {
            negTV1.setText(negotiationList.get(0).getName());
            negTV1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebShowViewImpl.start(context, negotiationList.get(0).getName(), negotiationList.get(0).getUrl());
                }
            });
            negTV2.setText(negotiationList.get(1).getName());
            negTV2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebShowViewImpl.start(context, negotiationList.get(1).getName(), negotiationList.get(1).getUrl());
                }
            });
        }

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // The listener runs before dismissal, and a null listener still lets the
                    // button close the dialog.
                    listener.onDialogCancelBtnCallBack();
                }
                dialog.dismiss();
            }
        });

        sureTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDialogMakeSureBtnCallBack();
                }
                dialog.dismiss();
            }
        });

        //对话框
        dialog.setContentView(view);
        // Outside touches and the back key are both disabled, so only the cancel and confirm
        // buttons can close this dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * A null or empty cancel or confirm string keeps that label's text from the layout. The notice
     * text is always set as given.
     */
    public static void showTxtNotifyDialog(Context context,
                                           String strNotice,
                                           String strCancel,
                                           String strSure,
                                           final OnDialogBtnClickListener listener){
        final Dialog dialog = new Dialog(context,R.style.gh_login_dialogtheme);
        View view = LayoutInflater.from(context).inflate(R.layout.gh_dialog_txt_notify, null);
        TextView tvNotice = (TextView)view.findViewById(R.id.tvNotice);
        TextView tvCancel = (TextView)view.findViewById(R.id.tvCancel);
        TextView tvSure = (TextView)view.findViewById(R.id.tvSure);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDialogCancelBtnCallBack();
                }
                dialog.dismiss();
            }
        });

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onDialogMakeSureBtnCallBack();
                }
                dialog.dismiss();
            }
        });


        tvNotice.setText(strNotice);
        if(!TextUtils.isEmpty(strCancel)){
            tvCancel.setText(strCancel);
        }
        if(!TextUtils.isEmpty(strSure)){
            tvSure.setText(strSure);
        }

        dialog.setContentView(view);
        // Touching outside closes this dialog without calling either listener method, so callers
        // get no callback on that path.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
    }
    /**
     * Both methods are called from the button click handlers, just before the dialog is dismissed.
     */
    public interface OnDialogBtnClickListener{
        void onDialogCancelBtnCallBack();
        void onDialogMakeSureBtnCallBack();
    }

}
