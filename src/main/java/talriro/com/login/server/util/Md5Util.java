/*
 * Hashes a string with MD5 and writes the 16-byte digest out as hex text.
 */
package talriro.com.login.server.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String md5(String text) throws NoSuchAlgorithmException {
        // Fixing UTF-8 keeps the digest the same whatever the device's default charset is.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // Masking gives 0 to 255 and %02x pads to two digits, so byte -1 gives ff and byte 10
            // gives 0a, and the result is always 32 characters.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
