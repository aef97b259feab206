/*
 * A static logging switch over android.util.Log. The info and error methods both forward to one
 * private log method. That method does nothing while the shared enabled flag is false; otherwise
 * it joins the arguments into one message.
 */
package talriro.com.login.server.util;

import android.util.Log;

public class Logger
{
    public static boolean enabled = true;

    public static void setEnabled(boolean enabled)
    {
        Logger.enabled = enabled;
    }

    public static void info(String tag, Object... args)
    {
        log(Log.INFO, null, tag, args);
    }

    public static void error(String tag, Object... args)
    {
        log(Log.ERROR, null, tag, args);
    }

    private static void log(int priority, Throwable t, String tag,
            Object... args)
    {
        if (enabled)
        {
            String message = "";
            if (t == null)
            {
                // Each argument is appended by string conversion, so ("a", 1, null) becomes
                // "a1null", and no arguments give an empty message.
                if (args != null && args.length > 0)
                {
                    for (Object arg : args)
                    {
                        message += arg;
                    }
                }
            }
            else
            {
                message = String.format("%1$s\n%2$s", t.getMessage(),
                        Log.getStackTraceString(t));
            }
            Log.println(priority, tag, message);
        }
    }
}
