/*
 * Builds a signed form request that trades a refresh token for new tokens, whose reply is parsed
 * into a TokenCheckResponse. Construction reads the client id, then buildParams fixes one
 * timestamp and signs the app key, timestamp, method, refresh token and client id in key order.
 * buildHeaders sends the timestamp, method and sign. buildBody posts the refresh token and client
 * id as given, without RSA encryption or '+' escaping.
 */
package talriro.com.login.server.request;

import talriro.com.login.net.SignedFormRequest;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.util.Logger;
import talriro.com.login.server.util.SignUtil;
import talriro.com.login.server.util.TimeUtils;
import talriro.com.login.server.response.TokenCheckResponse;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 刷新令牌接口
 */
public class RefreshTokenRequest extends SignedFormRequest {
    /**
     * Log tag passed to Logger.info in buildBody.
     */
    private String tag = "WYRegisterAndLoginRequest";
	private String timestamp;
	private Map<String, String> params = new TreeMap<String, String>();
	private String sign;
	private String refreshToken;
	private String clientId;

	/**
	 * An exception from the manager lookup or signing is printed and swallowed, leaving timestamp
	 * and sign null for buildHeaders.
	 */
	public RefreshTokenRequest(String refreshToken) {


		try {
			this.refreshToken = refreshToken;
			this.clientId = WYLoginManger.getInstance().getClientId();
			buildParams();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildParams() {
		timestamp = TimeUtils.getTimestamp();

		params.put("appkey", WYLoginManger.getInstance().getAppKey());
		params.put("timestamp", timestamp);
		params.put("method", "talriro.user.sdk.refreshtoken");
		params.put("refreshToken",refreshToken);
		params.put("clientId",clientId);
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

	@Override
	protected RequestBody buildBody() {
        FormBody.Builder builder = new FormBody.Builder();
		builder.addEncoded("refreshToken",refreshToken);
		builder.addEncoded("clientId",clientId);
		// The refresh token is masked in the log while the client id is written in full; each call
		// to buildBody logs again.
		Logger.info(tag, "refreshToken  rq:***");
		Logger.info(tag, "clientId  rq:" + clientId);
        return builder.build();
	}

	protected TokenCheckResponse parseResponse(JSONObject rootJson) {
		return new TokenCheckResponse(rootJson);

	}

    @Override
    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
		builder.set("appkey", WYLoginManger.getInstance().getAppKey());
        builder.set("timestamp", timestamp);
        builder.set("method",  "talriro.user.sdk.refreshtoken");
        builder.set("sign", sign);
        return builder.build();
    }

    @Override
    protected String getRawBody() {
        return new JSONObject().toString();
    }
}
