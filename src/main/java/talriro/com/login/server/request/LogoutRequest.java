/*
 * Builds a signed form request that ends a session for the given access token. The constructor
 * reads the client id from WYLoginManger. buildParams then takes a timestamp and signs the app
 * key, timestamp, method, client id and token. buildHeaders resends the header values with that
 * sign, and buildBody posts the token and client id. Unlike the login requests, neither value is
 * RSA-encrypted, and the reply is wrapped in a CheckResponse.
 */
package talriro.com.login.server.request;

import talriro.com.login.net.SignedFormRequest;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.util.SignUtil;
import talriro.com.login.server.util.TimeUtils;
import talriro.com.login.server.response.CheckResponse;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 退出登录请求对象
 */
public class LogoutRequest extends SignedFormRequest {
	private String accessToken;
	private String timestamp;
	/**
	 * Sorted by key, so SignUtil.sign sees a fixed order regardless of insertion order.
	 */
	private Map<String, String> params = new TreeMap<String, String>();
	private String sign;
	private String clientId;

	public LogoutRequest(String accessToken) {
		try {
			this.accessToken = accessToken;
			this.clientId = WYLoginManger.getInstance().getClientId();
			buildParams();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both form fields enter the signature unchanged, matching exactly what buildBody sends.
	 */
	private void buildParams() {
		timestamp = TimeUtils.getTimestamp();
		params.put("appkey", WYLoginManger.getInstance().getAppKey());
		params.put("timestamp", timestamp);
		params.put("method", "talriro.user.sdk.logout");
		params.put("clientId",clientId);
		params.put("accessToken",accessToken);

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
	 * addEncoded adds no percent-encoding here and nothing is escaped, so characters such as '+'
	 * or '&' in the token reach the form exactly as stored.
	 */
	@Override
	protected RequestBody buildBody() {
        FormBody.Builder builder = new FormBody.Builder();
		builder.addEncoded("accessToken",accessToken);
		builder.addEncoded("clientId",clientId);
        return builder.build();
	}

	protected CheckResponse parseResponse(JSONObject rootJson) {
		return new CheckResponse(rootJson);

	}

    @Override
    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
		builder.set("appkey", WYLoginManger.getInstance().getAppKey());
        builder.set("timestamp", timestamp);
        builder.set("method", "talriro.user.sdk.logout");
        builder.set("sign", sign);
        return builder.build();
    }

    @Override
    protected String getRawBody() {
        return new JSONObject().toString();
    }
}
