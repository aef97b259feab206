/*
 * Builds the signed form request that asks the server to send a login verification code to a
 * mobile number, and wraps the reply in a DetailedResponse. The constructor signs appkey,
 * timestamp, method and mobile once. The headers reuse that timestamp and sign, and the body
 * carries the mobile alone.
 */
package talriro.com.login.server.request;

import talriro.com.login.net.SignedFormRequest;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.response.DetailedResponse;
import talriro.com.login.server.util.SignUtil;
import talriro.com.login.server.util.TimeUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class LoginVCodeRequest extends SignedFormRequest {

    private String timestamp;
    private String sign;
    private String mobile;
    private Map<String, String> params = new TreeMap<>();

    public LoginVCodeRequest(String mobile) {
        // The mobile must be set before buildParams runs, because buildParams signs it.
        this.mobile = mobile;
        buildParams();
    }

    private void buildParams() {
        timestamp = TimeUtils.getTimestamp();
        params.put("appkey", WYLoginManger.getInstance().getAppKey());
        params.put("timestamp", timestamp);
        params.put("method", "talriro.user.sdk.getloginvcode");
        params.put("mobile", mobile);
        sign = SignUtil.sign(params);
    }

    @Override
    protected Object parseResponse(JSONObject object) {
        return parseResult(object);
    }

    @Override
    protected String getPath() {
        return "";
    }

    @Override
    protected RequestBody buildBody() {
        FormBody.Builder builder = new FormBody.Builder();
        // Posted without percent-encoding, so the number must already be form-safe and equal the
        // signed value.
        builder.addEncoded("mobile", mobile);
        return builder.build();
    }


    protected DetailedResponse parseResult(JSONObject object) {
        return new DetailedResponse(object);
    }

    @Override
    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        builder.set("appkey", WYLoginManger.getInstance().getAppKey());
        builder.set("timestamp", timestamp);
        // The method name here must match the one put into params, since the sign was computed
        // over it.
        builder.set("method", "talriro.user.sdk.getloginvcode");
        builder.set("sign", sign);
        return builder.build();
    }

    @Override
    protected String getRawBody() {
        return new JSONObject().toString();
    }
}
