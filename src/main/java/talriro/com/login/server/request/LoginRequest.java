/*
 * Builds a signed form request for logging in with a user name and password, optionally with three
 * extra verification values. Each constructor RSA-encrypts the caller's fields and the client id
 * with the embedded public key. buildParams then takes one timestamp, collects the app key, method
 * name and encrypted fields into a sorted map and signs it. buildHeaders resends that same
 * timestamp and method with the sign, buildBody posts the encrypted fields, and the reply JSON is
 * wrapped in a LoginTokenResponse.
 */
package talriro.com.login.server.request;

import talriro.com.login.net.SignedFormRequest;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.util.RsaUtil;
import talriro.com.login.server.util.SignUtil;
import talriro.com.login.server.util.TimeUtils;
import talriro.com.login.server.entity.Flag;
import talriro.com.login.server.response.LoginTokenResponse;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 登录/注册请求对象
 */
public class LoginRequest extends SignedFormRequest {
	// RSA公钥，用于加密提交的字段
	private static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEo4wFJVkSsHl9RC32fVhc85WMGAAx9XkMHFV0/CEno7ppyJgFPz1/rGZsvkGxXbpb+AzNQyh5pOk9QGUfC4zvyODDZlrael0jVwB2jbzbLM3bcptKmFILIHamBknfCK/y7qOrHhIs+XReA6MEFSBVcAVF9IEZrlfTeJqZe0Y4HQIDAQAB";
	private String sessionId;
	private String userName;
	private String password;
	private String timestamp;
	/**
	 * A TreeMap keeps keys in ascending order, so the map handed to SignUtil.sign iterates the
	 * same way whatever order the puts below happen in.
	 */
	private Map<String, String> params = new TreeMap<String, String>();
	private String sign;
	private Flag loginMode;
	private String challenge;
	private String validate;
	private String seccode;
	private String loginType;
	private String clientId;
	private String checkRegisterMobile;
	/**
	 * The three extra values are encrypted only when loginMode is Flag.YES; with any other mode
	 * they stay null, and buildParams and buildBody skip them. An exception from any encryption is
	 * printed and swallowed, leaving later fields null and buildParams not run.
	 */
	public LoginRequest(String userName, String password,
			String loginType,Flag loginMode,String challenge,String validate,
			String seccode,String checkRegisterMobile) {


		try {
			this.loginMode = loginMode;

			if (loginMode == Flag.YES) {
				this.challenge = RsaUtil
						.encryptWithRSA(
								challenge,
								RSA_PUBLIC_KEY);
				this.validate = RsaUtil
						.encryptWithRSA(
								validate,
								RSA_PUBLIC_KEY);
				this.seccode = RsaUtil
						.encryptWithRSA(
								seccode,
								RSA_PUBLIC_KEY);
			}

			this.checkRegisterMobile = RsaUtil
					.encryptWithRSA(
							checkRegisterMobile,
							RSA_PUBLIC_KEY);

			this.userName = RsaUtil
					.encryptWithRSA(
							userName,
							RSA_PUBLIC_KEY);
			this.password = RsaUtil
					.encryptWithRSA(
							password,
							RSA_PUBLIC_KEY);

			this.loginType = RsaUtil
					.encryptWithRSA(
							loginType,
							RSA_PUBLIC_KEY);

			this.clientId = RsaUtil
					.encryptWithRSA(
							WYLoginManger.getInstance().getClientId(),
							RSA_PUBLIC_KEY);
			// sessionId is filled from the same userName argument; the second constructor never
			// sets it, so only this path sends it.
			this.sessionId = RsaUtil
					.encryptWithRSA(
							userName,
							RSA_PUBLIC_KEY);
			buildParams();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shorter form with no sessionId and no extra verification values. As in the first
	 * constructor, an exception is printed and construction ends with whatever fields were already
	 * set.
	 */
	public LoginRequest(String userName, String password,
			String loginType,
			String checkRegisterMobile) {
		try {

			this.userName = RsaUtil
					.encryptWithRSA(
							userName,
							RSA_PUBLIC_KEY);
			this.password = RsaUtil
					.encryptWithRSA(
							password,
							RSA_PUBLIC_KEY);

			this.loginType = RsaUtil
					.encryptWithRSA(
							loginType,
							RSA_PUBLIC_KEY);
			this.clientId = RsaUtil
					.encryptWithRSA(
							WYLoginManger.getInstance().getClientId(),
							RSA_PUBLIC_KEY);

			// Setting Flag.NO here selects the talriro.user.sdk.login method and skips the geetest
			// fields.
			this.loginMode = Flag.NO;

			this.checkRegisterMobile = RsaUtil
					.encryptWithRSA(
							checkRegisterMobile,
							RSA_PUBLIC_KEY);

			buildParams();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs as each constructor's last step. The timestamp taken here is stored and reused by
	 * buildHeaders, so the header matches the signed value. The method choice tests only for
	 * Flag.NO, so a null loginMode from the first constructor selects the second method name,
	 * while the extra-field block needs Flag.YES and is skipped for null. Optional fields are put
	 * only when non-null; userName, password and loginType are put even if null.
	 */
	private void buildParams() {
		timestamp = TimeUtils.getTimestamp();

		params.put("appkey", WYLoginManger.getInstance().getAppKey());
		params.put("timestamp", timestamp);
		params.put("method",
				loginMode == Flag.NO ? "talriro.user.sdk.login"
						: "talriro.user.sdk.loginbygeetest");
		if (loginMode != null && loginMode == Flag.YES) {
			params.put("seccode",seccode);
			params.put("validate", validate);
			params.put("challenge",challenge);
		}
		if (checkRegisterMobile != null) {
			params.put("checkRegisterMobile", checkRegisterMobile);
		}
		if (clientId != null) {
			params.put("clientId", clientId);
		}
		if (sessionId != null) {
			params.put("sessionId", sessionId);
		}

		params.put("userName", userName);
		params.put("password", password);
		params.put("loginType", loginType);
		// The signature covers the raw encrypted values, while buildBody sends them with '+'
		// written as %2B; standard form decoding turns %2B back into '+', so the signed and
		// received values match.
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
	 * addEncoded passes values through without percent-encoding them, and in form encoding a bare
	 * '+' decodes to a space, so each '+' in the ciphertext is written as %2B; other characters
	 * are left as they are. The fields mirror buildParams minus appkey, timestamp and method,
	 * which travel as headers. If encryption failed in the constructor, replaceAll on a null
	 * unconditional field throws NullPointerException.
	 */
	@Override
	protected RequestBody buildBody() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.addEncoded("userName",userName.replaceAll("\\+", "%2B"));
        builder.addEncoded("password",password.replaceAll("\\+", "%2B"));
        builder.addEncoded("loginType",loginType.replaceAll("\\+", "%2B"));
        if(loginMode != null && loginMode == Flag.YES){
        	builder.addEncoded("seccode",seccode.replaceAll("\\+", "%2B"));
        	builder.addEncoded("validate",validate.replaceAll("\\+", "%2B"));
        	builder.addEncoded("challenge",challenge.replaceAll("\\+", "%2B"));
		}
        if (checkRegisterMobile != null) {
			builder.addEncoded("checkRegisterMobile",checkRegisterMobile.replaceAll("\\+", "%2B"));
		}
		if (clientId != null) {
			builder.addEncoded("clientId",clientId.replaceAll("\\+", "%2B"));
		}
		if (sessionId != null) {
			builder.addEncoded("sessionId", sessionId.replaceAll("\\+", "%2B"));
		}
        return builder.build();
	}

    protected LoginTokenResponse parseResponse(JSONObject rootJson) {
		return new LoginTokenResponse(rootJson);

	}

    /**
     * Every header comes from state fixed at construction; sign is the value computed in
     * buildParams over this same timestamp and method.
     */
    @Override
    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
		builder.set("appkey", WYLoginManger.getInstance().getAppKey());
        builder.set("timestamp", timestamp);
        builder.set("method", loginMode == Flag.NO ? "talriro.user.sdk.login"
				: "talriro.user.sdk.loginbygeetest");
        builder.set("sign", sign);
        return builder.build();
    }

    /**
     * The raw body is always the empty JSON object "{}".
     */
    @Override
    protected String getRawBody() {
        return new JSONObject().toString();
    }
}
