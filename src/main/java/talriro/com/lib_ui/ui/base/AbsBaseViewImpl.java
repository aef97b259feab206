/*
 * Base activity that implements IBaseView's shared UI actions: a single loading dialog, centred
 * toasts, orientation changes and scrolling a view clear of the soft keyboard. The lifecycle fixes
 * the order of the subclass hooks: onCreate calls init and then addDelegate, and onDestroy hides
 * the dialog and then calls removeDelegate. cancelTask runs only when back is pressed while the
 * loading dialog is showing.
 */
package talriro.com.lib_ui.ui.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import talriro.com.lib_ui.ui.widget.LoadingDialog;
import talriro.com.lib_ui.utils.SoftKeyboardStateHelper;
import talriro.com.login.R;

public abstract class AbsBaseViewImpl extends AppCompatActivity implements IBaseView{

    /**
     * Holds at most one dialog; set to null once it is dismissed through this class.
     */
    private LoadingDialog loadingDialog;
    private static final String TAG = "AbsBaseViewImpl";

    @Override
    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.loading));
    }

    @Override
    public void showLoadingDialog(String text) {
        // A second call while a dialog is showing does nothing, so the earlier message stays. A
        // dialog closed by the user from outside is no longer showing, so the next call replaces
        // it.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = null;
            loadingDialog = new LoadingDialog.Builder(this)
                    .setMessage(text)
                    .setCancelable(true)
                    .setCancelOutside(true)
                    .create();
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return this;
    }

    @Override
    public void showToastMsg(int strId) {
        showToastMsg(getString(strId));
    }

    @Override
    public void showToastMsg(String text) {
        // isDestroyed exists only from API 17, so on older devices no toast is shown at all.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(!isDestroyed()){
                Toast toast = Toast.makeText(this,
                        text, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
        }
    }

    @Override
    public void onVerificationCodeStart() {

    }

    @Override
    public void isScreenLandscape(boolean isLanscreen) {
        if(isLanscreen){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        // When a dialog is up, back closes it and cancels the running work, and the activity stays
        // open; a second back press then leaves.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
            cancelTask();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        addDelegate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy so no dialog stays attached to a destroyed activity before
        // the delegate is removed.
        hideLoadingDialog();
        removeDelegate();
    }

    @Override
    public void finishSelf(){
        finish();
    }

    protected abstract void init();

    protected abstract void addDelegate();

    protected abstract void cancelTask();

    protected abstract void removeDelegate();

    /**
     * Scrolls rootView up just enough to keep the bottom of needSclollView above the keyboard, and
     * scrolls it back to the top when the keyboard closes.
     */
    public void listenKeyboardLayout(final View rootView, final View needSclollView){
        new SoftKeyboardStateHelper(rootView).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int[] location = new int[2];
                needSclollView.getLocationInWindow(location);
                // Example: a view at y = 1500 with a height of 100 and a visible bottom of 1400
                // gives 1600 - 1400 + 25 = 225 px of scroll, with the extra 25 px as a margin. A
                // result of 0 or less means the view is already visible.
                int distance = (location[1] + needSclollView.getHeight()) - rect.bottom + 25;
                if (distance > 0) {
                    rootView.scrollTo(0, distance);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                rootView.scrollTo(0, 0);
            }
        });
    }

}
