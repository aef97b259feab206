/*
 * Stateless static helpers for Android screens: whether the app is debuggable, the display width,
 * the measured width of a text and closing the soft keyboard.
 */
package talriro.com.login.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppUtils {

    /**
     * True when the app was built debuggable.
     */
    public static boolean isDebug(Application application) {
        // A null application yields false instead of throwing; otherwise the debuggable bit of the
        // app's info decides.
        return application != null
                && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Width in pixels of text drawn at textSizeSp.
     */
    public static int getTextWidth(Context context, String text, int textSizeSp) {
        Paint paint = new Paint();
        // Converts sp to pixels with the display's scaled density, so 14 sp at a scaled density of
        // 3.0 becomes a 42-pixel text size.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics()));
        // Rounding up means a measured 40.2 pixels reports 41, so the returned width never falls
        // short of the drawn text.
        return (int) Math.ceil(paint.measureText(text));
    }

    /**
     * Closes the soft keyboard that view's window shows.
     */
    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without an input method service the call does nothing.
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Alias with the same arguments and effect as hideSoftKeyboard.
     */
    public static void hideKeyboard(Activity activity, View view) {
        hideSoftKeyboard(activity, view);
    }
}
