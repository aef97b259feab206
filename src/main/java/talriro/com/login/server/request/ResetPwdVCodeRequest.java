/*
 * Builds the signed form request that asks for a reset-password verification code for a login id,
 * and wraps the reply in a StatusResponse. The constructor signs appkey, timestamp, method and
 * loginId once. buildHeaders resends that timestamp and sign, and buildBody posts the login id
 * alone.
 */
package talriro.com.login.server.request;

import talriro.com.login.net.SignedFormRequest;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.response.StatusResponse;
import talriro.com.login.server.util.SignUtil;
import talriro.com.login.server.util.TimeUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ResetPwdVCodeRequest extends SignedFormRequest {

    private String timestamp;
    private String sign;
    private Map<String, String> params = new TreeMap<>();
    /**
     * Account identifier whose value is both signed and posted; set only in the constructor.
     */
    private String loginId;

    public ResetPwdVCodeRequest(String loginId) {
        this.loginId = loginId;
        buildParams();
    }

    private void buildParams() {
        timestamp = TimeUtils.getTimestamp();
        params.put("appkey", WYLoginManger.getInstance().getAppKey());
        params.put("timestamp", timestamp);
        params.put("method", "talriro.user.sdk.getresetpwdvcode");
        params.put("loginId", loginId);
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
        // add percent-encodes the login id, while the signature covers its raw value.
        builder.add("loginId", loginId);
        return builder.build();
    }


    protected StatusResponse parseResult(JSONObject object) {
        return new StatusResponse(object);
    }

    @Override
    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        builder.set("appkey", WYLoginManger.getInstance().getAppKey());
        builder.set("timestamp", timestamp);
        // The method name must match the one put into params, since the sign was computed over it.
        builder.set("method", "talriro.user.sdk.getresetpwdvcode");
        builder.set("sign", sign);
        return builder.build();
    }

    @Override
    protected String getRawBody() {
        return new JSONObject().toString();
    }
}
