/*
 * Shows a modal spinner dialog and toast messages, with a depth counter so nested show/dismiss
 * pairs keep one dialog up until the last dismiss. attach must run first with the current
 * activity, because show does nothing while no dialog exists. The dismiss listener set in attach
 * clears the dialog and the counter whenever the dialog closes.
 */
package talriro.com.login.server.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import talriro.com.login.R;
import talriro.com.login.ui2.LoadingView;
import talriro.com.login.server.util.DisplayUtil;

public class DefaultLoadingView implements LoadingView {

    protected AlertDialog dialog;
    protected Toast toast;
    private Application app;
    /**
     * Count of show calls not yet matched by dismiss; the dialog closes when it returns to zero.
     */
    private int dialogDepth;

    public DefaultLoadingView(Application app) {
        this.app = app;
        this.dialogDepth = 0;
    }

    private void createDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity, R.style.gh_login_dialogtheme).create();
        dialog.setOnCancelListener(null);
        dialog.setCanceledOnTouchOutside(false);

    }

    @Override
    public void show() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                try {
                    dialog.show();
                    // The spinner layout is set after show because an AlertDialog installs its own
                    // content when first shown, which would replace a layout set earlier.
                    dialog.getWindow().setContentView(R.layout.gh_login_spinner_progress_bar_dialog);
                } catch (Exception e) {
                }
            }
            // The depth grows even when the dialog is already up. Example: show, show gives 2; the
            // first dismiss leaves 1 with the dialog visible, and the second closes it.
            dialogDepth++;
        }
    }

    @Override
    public void attach(Activity activity) {
        // A dialog not showing is made again for this activity, so none stays bound to a
        // finished one.
        if (dialog == null || !dialog.isShowing()) {
            createDialog(activity);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialog = null;
                    dialogDepth = 0;
                }
            });
        }
    }

    @Override
    public void showMessage(String message) {
        // A third of the screen height, e.g. 640 px on a 1920 px screen. It is applied only when
        // the toast is first made; later calls just swap the text of that same toast.
        final int height = DisplayUtil.getScreenHeight(app) / 3;
        if (toast == null) {
            toast = Toast.makeText(app, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, height);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    @Override
    public void dismiss() {
        try {
            if (dialogDepth > 0 && dialog != null) {
                dialogDepth--;
                if (dialogDepth == 0 && dialog != null) {
                    dialog.dismiss();
                    // Cleared here as well as in the listener, so show does nothing until attach
                    // builds a new dialog.
                    dialog = null;
                }
            }
        } catch (Exception ex) {
        }
    }

}
