package talriro.com.login.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneValidator {
    /**
     * Eleven digits, the first 1 and the second 3 to 9, as in 13800138000.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String number) {
        return !TextUtils.isEmpty(number) && MOBILE.matcher(number).matches();
    }
}
