/*
 * Builder gathers a message and two cancel flags, and create inflates gh_dialog_loading, fills or
 * hides its message text, and applies both flags to a new LoadingDialog. Both flags start false,
 * so a dialog built without setting them can be closed neither by the back key nor by a touch
 * outside.
 */
package talriro.com.lib_ui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import talriro.com.login.R;

/**
 * The login screens' progress dialog: a spinner and an optional message, made by its Builder.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        // The only constructor, so every LoadingDialog gets the gh_login_dialogtheme style.
        super(context, R.style.gh_login_dialogtheme);
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * Both default to false, so callers must opt in to letting the user dismiss the dialog.
         */
        private boolean isCancelable = false;
        private boolean isCancelOutside = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Whether the back key closes the dialog.
         */
        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        /**
         * Whether a touch outside closes the dialog.
         */
        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public LoadingDialog create() {
            // Inflated with a null parent, so the root's layout params only take effect once
            // setContentView places it.
            View view = LayoutInflater.from(context).inflate(R.layout.gh_dialog_loading, null);
            TextView tvMessage = (TextView) view.findViewById(R.id.tvLoadingMsg);
            // No message leaves the spinner alone.
            if (TextUtils.isEmpty(message)) {
                tvMessage.setVisibility(View.GONE);
            } else {
                tvMessage.setText(message);
            }
            // Each create call builds a fresh view and dialog, so one Builder can make several
            // dialogs with the same settings.
            LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.setContentView(view);
            loadingDialog.setCancelable(isCancelable);
            loadingDialog.setCanceledOnTouchOutside(isCancelOutside);
            return loadingDialog;
        }
    }
}
