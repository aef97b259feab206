/*
 * Builds a signed form request that registers and logs in with a login id, password and
 * verification code. The constructor RSA-encrypts each argument and the client id with the
 * embedded public key, filling the mobile field from loginId as well. buildParams then fixes a
 * timestamp and signs the encrypted values together with the app key and method. buildHeaders
 * resends timestamp, method and sign, and buildBody posts the encrypted fields with '+' escaped
 * and logs them. The reply is parsed as a LoginTokenResponse.
 */
package talriro.com.login.server.request;

import talriro.com.login.net.SignedFormRequest;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.util.Logger;
import talriro.com.login.server.util.RsaUtil;
import talriro.com.login.server.util.SignUtil;
import talriro.com.login.server.util.TimeUtils;
import talriro.com.login.server.response.LoginTokenResponse;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 自己服务器注册登录接口
 */
public class RegisterAndLoginRequest extends SignedFormRequest {
	// RSA公钥，用于加密提交的字段
	private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEo4wFJVkSsHl9RC32fVhc85WMGAAx9XkMHFV0/CEno7ppyJgFPz1/rGZsvkGxXbpb+AzNQyh5pOk9QGUfC4zvyODDZlrael0jVwB2jbzbLM3bcptKmFILIHamBknfCK/y7qOrHhIs+XReA6MEFSBVcAVF9IEZrlfTeJqZe0Y4HQIDAQAB";
    private String tag = "WYRegisterAndLoginRequest";
	private String loginId;
	private String mobile;
	private String password;
	private String verifyCode;
	private String timestamp;
	/**
	 * TreeMap orders keys ascending, so the signing input does not depend on the put order in
	 * buildParams.
	 */
	private Map<String, String> params = new TreeMap<String, String>();
	private String sign;
	private String clientId;

	/**
	 * Both loginId and mobile are encrypted from the loginId argument. If any encryption throws,
	 * the exception is printed, later fields stay null and buildParams is skipped, so buildBody
	 * would then throw NullPointerException on replaceAll.
	 */
	public RegisterAndLoginRequest(String loginId, String password,
			String verifyCode) {
		try {
			this.loginId = RsaUtil
					.encryptWithRSA(
							loginId,
							RSA_PUBLIC_KEY);
			this.mobile = RsaUtil
					.encryptWithRSA(
							loginId,
							RSA_PUBLIC_KEY);
			this.password = RsaUtil
					.encryptWithRSA(
							password,
							RSA_PUBLIC_KEY);
			this.verifyCode = RsaUtil
					.encryptWithRSA(
							verifyCode,
							RSA_PUBLIC_KEY);
			this.clientId = RsaUtil
					.encryptWithRSA(
							WYLoginManger.getInstance().getClientId(),
							RSA_PUBLIC_KEY);
			buildParams();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every value goes into the map even if null. The signature covers the unescaped ciphertexts,
	 * which match the body once standard form decoding turns %2B back into '+'.
	 */
	private void buildParams() {
		timestamp = TimeUtils.getTimestamp();

		params.put("appkey", WYLoginManger.getInstance().getAppKey());
		params.put("timestamp", timestamp);
		params.put("method", "talriro.user.sdk.registerandlogin");
		params.put("loginId",loginId );
		params.put("password", password);
		params.put("mobile", mobile);
		params.put("verifyCode", verifyCode);
		params.put("clientId", clientId);
		sign = SignUtil.sign(params);
	}



	@Override
	protected Object parseResult(JSONObject jsonObject) {
		return parseResponse(jsonObject);
	}

	@Override
	protected String getPath() {
		return "";
	}

	/**
	 * addEncoded sends values without percent-encoding them, so a bare '+' in the ciphertext would
	 * be read as a space; escaping it to %2B keeps it intact, and other characters are left as
	 * they are.
	 */
	@Override
	protected RequestBody buildBody() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.addEncoded("loginId",loginId.replaceAll("\\+", "%2B"));
        builder.addEncoded("password",password.replaceAll("\\+", "%2B"));
		builder.addEncoded("mobile",mobile.replaceAll("\\+", "%2B"));
        builder.addEncoded("verifyCode",verifyCode.replaceAll("\\+", "%2B"));
		builder.addEncoded("clientId",clientId.replaceAll("\\+", "%2B"));
		// These lines log the encrypted values rather than the plain input; only the password line
		// is masked.
		Logger.info(tag, "loginId  rq:" + loginId);
		Logger.info(tag, "password  rq:***");
		Logger.info(tag, "mobile  rq:" + mobile);
		Logger.info(tag, "verifyCode  rq:" + verifyCode);
		Logger.info(tag, "clientId  rq:" + clientId);
        return builder.build();
	}

	/**
	 * Reply JSON is wrapped as a LoginTokenResponse, the same type LoginRequest returns.
	 */
	protected LoginTokenResponse parseResponse(JSONObject rootJson) {
		return new LoginTokenResponse(rootJson);

	}

    @Override
    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
		builder.set("appkey", WYLoginManger.getInstance().getAppKey());
        builder.set("timestamp", timestamp);
        builder.set("method", "talriro.user.sdk.registerandlogin");
        builder.set("sign", sign);
        return builder.build();
    }

    @Override
    protected String getRawBody() {
        return new JSONObject().toString();
    }
}
