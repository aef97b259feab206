/*
 * Builds a request signature by uppercasing the MD5 of a string made of "appsecret", then each map
 * key followed by its value, then the app secret taken from the login manager singleton.
 */
package talriro.com.login.server.util;

import talriro.com.login.manager.WYLoginManger;

import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class SignUtil {
    public static String sign(Map<String, String> signMap) {
        Logger.error("loginDebugInfo", "signMap:" + signMap.toString());
        // Pairs are joined in the map's iteration order, so {a=1, b=2} gives "appsecreta1b2" plus
        // the secret. The same pairs in another order give another signature.
        String stringToHash = "appsecret" + joinMap(signMap) + WYLoginManger.getInstance().getAppSecret();
        String sign = null;
        try {
            sign = Md5Util.md5(stringToHash).toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the stack trace is printed and null is returned.
            e.printStackTrace();
        }
        Logger.error("loginDebugInfo", "sign:" + sign);
        return sign;
    }

    private static String joinMap(Map<String, String> signMap) {
        String jointMapForString = "";
        for (Map.Entry<String, String> stringStringEntry : signMap.entrySet()) {
            jointMapForString += stringStringEntry.getKey() + stringStringEntry.getValue();
        }
        Logger.error("loginDebugInfo", "jointMapForString:" + jointMapForString);
        return jointMapForString;
    }
}
