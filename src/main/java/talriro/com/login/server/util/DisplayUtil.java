/*
 * Returns the screen height in pixels from the context's display metrics, or 0 for a null context.
 */
package talriro.com.login.server.util;

import android.content.Context;

public class DisplayUtil {
    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
