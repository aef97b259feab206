/*
 * Builds the signed form request for a registration verification code, sent to a mobile number
 * with an optional client id, and wraps the reply in a CodeResponse. The constructor stores both
 * values and signs them once with appkey, timestamp and method. Headers resend that timestamp and
 * sign, and the body posts the same business fields that were signed.
 */
package talriro.com.login.server.request;

import android.text.TextUtils;

import talriro.com.login.net.SignedFormRequest;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.response.CodeResponse;
import talriro.com.login.server.util.SignUtil;
import talriro.com.login.server.util.TimeUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RegisterVCodeRequest extends SignedFormRequest {

    private String timestamp;
    private String sign;
    private Map<String, String> params = new TreeMap<>();
    private String mobile;
    private String clientId;

    public RegisterVCodeRequest(String mobile, String clientId) {
        this.mobile = mobile;
        this.clientId = clientId;
        buildParams();
    }

    private void buildParams() {
        timestamp = TimeUtils.getTimestamp();
        params.put("appkey", WYLoginManger.getInstance().getAppKey());
        params.put("timestamp", timestamp);
        params.put("method", "talriro.user.sdk.getregistervcode");
        params.put("mobile", mobile);
        // An empty or null clientId is left out of the signature. buildBody applies the same test
        // to the same field, so the signed keys and the posted fields match. Example: with
        // clientId "" the signature covers appkey, timestamp, method and mobile, and the body
        // posts only mobile.
        if (!TextUtils.isEmpty(clientId)) {
            params.put("clientId", clientId);
        }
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
        // Posted without percent-encoding, so mobile and clientId must already be form-safe.
        builder.addEncoded("mobile", mobile);
        if (!TextUtils.isEmpty(clientId)) {
            builder.addEncoded("clientId", clientId);
        }
        return builder.build();
    }


    protected CodeResponse parseResult(JSONObject object) {
        return new CodeResponse(object);
    }

    @Override
    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        builder.set("appkey", WYLoginManger.getInstance().getAppKey());
        // The timestamp signed at construction is reused, so the server can check sign against the
        // header values.
        builder.set("timestamp", timestamp);
        builder.set("method", "talriro.user.sdk.getregistervcode");
        builder.set("sign", sign);
        return builder.build();
    }

    @Override
    protected String getRawBody() {
        return new JSONObject().toString();
    }
}
