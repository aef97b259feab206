/*
 * Global settings read by requests and clients: the fallback base URL, the default auto refresh, a
 * global error policy, and a switch for console logging through log.
 */
package talriro.com.login.net;

import talriro.com.login.error.ErrorPolicy;

public class NetConfig {
    public static String baseUrl = "";
    public static boolean loggingEnabled = false;
    public static String appKey = "";
    public static boolean defaultAutoRefresh = true;
    public static boolean sandboxMode = false;
    public static ErrorPolicy errorPolicy;
    public static void log(String message) {
        if (loggingEnabled)
            System.out.println("NetClient："+message);
    }
}
