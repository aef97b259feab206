/*
 * Builds a signed form request that resets an account password. The constructor RSA-encrypts the
 * mobile number, new password, verification code and client id with one embedded public key.
 * prepareParams then signs those encrypted values together with the appkey, timestamp and method.
 * buildHeaders sends that timestamp and signature, buildBody sends the four ciphertexts with '+'
 * escaped, and replies are parsed into ViolationResponse.
 */
package talriro.com.login.server.request;

import talriro.com.login.net.SignedFormRequest;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.util.Logger;
import talriro.com.login.server.util.RsaUtil;
import talriro.com.login.server.util.SignUtil;
import talriro.com.login.server.util.TimeUtils;
import talriro.com.login.server.response.ViolationResponse;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ResetPasswordRequest extends SignedFormRequest {

    private String logTag = "WYResetPasswordRequest";

    private Map<String, String> params = new TreeMap<>();
    private String timestamp;
    private String sign;

    private String mobile;//手机号，RSA加密
    private String verifyCode;//验证码，RSA加密
    private String clientId;//客户端标识，RSA加密
    private String password;//密码，RSA加密

    /**
     * 重置密码
     *
     * @param mobile 手机号
     * @param password 密码
     * @param verifyCode 验证码
     */
    public ResetPasswordRequest(String mobile , String password , String verifyCode) {
        // Any exception is only printed. Fields after the failing step stay null and prepareParams
        // is skipped, which leaves timestamp and sign null as well.
        try {
            this.mobile = RsaUtil.
                    encryptWithRSA(mobile, "MIGfMA0GCSpWURf2LNHUMBTBB4XCVKPJnAAUdPOFd5vSNLoOgPc0NG48rQvf76PDSHQr4QzDYWN2/OFsd3bhjQkUKe5/fQRuhoMnTtik+KvJLet7nYk5OPSgZ4cdaTSWWqmnsl0hBbO5ekjqEP6pkzrZiFMDFCzdNqhnBH/s3vFsRiFy+VHmA2ZJYIKOiIFE8NNNparZqEaUg5C9NXVCVNTF");
            this.password = RsaUtil.
                    encryptWithRSA(password, "MIGfMA0GCSpWURf2LNHUMBTBB4XCVKPJnAAUdPOFd5vSNLoOgPc0NG48rQvf76PDSHQr4QzDYWN2/OFsd3bhjQkUKe5/fQRuhoMnTtik+KvJLet7nYk5OPSgZ4cdaTSWWqmnsl0hBbO5ekjqEP6pkzrZiFMDFCzdNqhnBH/s3vFsRiFy+VHmA2ZJYIKOiIFE8NNNparZqEaUg5C9NXVCVNTF");
            this.verifyCode = RsaUtil.
                    encryptWithRSA(verifyCode, "MIGfMA0GCSpWURf2LNHUMBTBB4XCVKPJnAAUdPOFd5vSNLoOgPc0NG48rQvf76PDSHQr4QzDYWN2/OFsd3bhjQkUKe5/fQRuhoMnTtik+KvJLet7nYk5OPSgZ4cdaTSWWqmnsl0hBbO5ekjqEP6pkzrZiFMDFCzdNqhnBH/s3vFsRiFy+VHmA2ZJYIKOiIFE8NNNparZqEaUg5C9NXVCVNTF");
            // The client id comes from the login manager singleton, not from the caller.
            this.clientId = RsaUtil.encryptWithRSA(WYLoginManger.getInstance().getClientId(), "MIGfMA0GCSpWURf2LNHUMBTBB4XCVKPJnAAUdPOFd5vSNLoOgPc0NG48rQvf76PDSHQr4QzDYWN2/OFsd3bhjQkUKe5/fQRuhoMnTtik+KvJLet7nYk5OPSgZ4cdaTSWWqmnsl0hBbO5ekjqEP6pkzrZiFMDFCzdNqhnBH/s3vFsRiFy+VHmA2ZJYIKOiIFE8NNNparZqEaUg5C9NXVCVNTF");

            prepareParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The signature covers the encrypted values, not the plaintext.
     */
    private void prepareParams() {

        timestamp = TimeUtils.getTimestamp();

        params.put("appkey", WYLoginManger.getInstance().getAppKey());
        params.put("timestamp", timestamp);
        params.put("method", "talriro.user.sdk.resetpassword");
        params.put("clientId", clientId);
        params.put("password", password);
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);

        sign = SignUtil.sign(params);
    }

    @Override
    protected Object parseResponse(JSONObject jsonObject) {
        return this.createResponse(jsonObject);
    }

    @Override
    protected String getApiPath() {
        return "";
    }

    @Override
    protected RequestBody buildBody() {
        FormBody.Builder builder = new FormBody.Builder();

        // addEncoded sends text as-is, and form decoding would read a raw '+' in the ciphertext as
        // a space, so each '+' is written as %2B. For example, "ab+c=" goes out as "ab%2Bc=".
        builder.addEncoded("password", password.replaceAll("\\+", "%2B"));
        builder.addEncoded("mobile", mobile.replaceAll("\\+", "%2B"));
        builder.addEncoded("verifyCode", verifyCode.replaceAll("\\+", "%2B"));
        builder.addEncoded("clientId", clientId.replaceAll("\\+", "%2B"));

        // The password and code are masked in logs, while the mobile number and client id are
        // logged only as ciphertext.
        Logger.info(logTag, "password  rq:******");
        Logger.info(logTag, "mobile  rq:" + mobile);
        Logger.info(logTag, "verifyCode  rq:******");
        Logger.info(logTag, "clientId  rq:" + clientId);

        return builder.build();
    }

    /**
     * The result carries the code, the message and any violation items.
     */
    protected ViolationResponse createResponse(JSONObject jsonObject) {
        return new ViolationResponse(jsonObject);
    }

    @Override
    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();

        builder.set("appkey", WYLoginManger.getInstance().getAppKey());
        builder.set("timestamp", timestamp);
        builder.set("method", "talriro.user.sdk.resetpassword");
        builder.set("sign", sign);

        return builder.build();
    }

    @Override
    protected String getRawBody() {
        return new JSONObject().toString();
    }
}
