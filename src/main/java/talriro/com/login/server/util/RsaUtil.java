/*
 * Encrypts a string with an RSA public key passed as Base64 text, and returns the ciphertext as
 * single-line Base64.
 */
package talriro.com.login.server.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {
    public static String encryptWithRSA(String content, String publicKey) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Logger.info("loginDebugInfo", "encryptWithRSA");
        // The key text must be Base64 of an X.509 SubjectPublicKeyInfo encoding; otherwise
        // generatePublic throws InvalidKeySpecException.
        byte[] decoded = Base64.decode(publicKey, Base64.NO_WRAP);
        PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // PKCS#1 v1.5 padding uses 11 bytes of the block, so the UTF-8 content may be at most the
        // key size minus 11 bytes. For example, a 2048-bit key allows 245 bytes, and longer
        // content makes doFinal throw IllegalBlockSizeException.
        return Base64.encodeToString(cipher.doFinal(content.getBytes("utf-8")), Base64.NO_WRAP);
    }
}
