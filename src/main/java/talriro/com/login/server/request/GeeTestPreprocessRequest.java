/*
 * Builds the signed form request that asks the server to preprocess a GeeTest check for a session
 * and scenario. The constructor stores the client id and calls buildParams once, which stamps a
 * timestamp and signs the sorted parameter map. buildHeaders sends that same timestamp and sign
 * with the method name, while buildBody posts the business fields. The response JSON is wrapped in
 * a GeetestResponse.
 */
package talriro.com.login.server.request;

import talriro.com.login.net.SignedFormRequest;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.entity.GeeCheckScene;
import talriro.com.login.server.response.GeetestResponse;
import talriro.com.login.server.util.SignUtil;
import talriro.com.login.server.util.TimeUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class GeeTestPreprocessRequest extends SignedFormRequest {

    private String timestamp;
    private String sign;
    /**
     * TreeMap keeps the keys sorted, so SignUtil receives the parameters in the same order on
     * every build.
     */
    private Map<String, String> params = new TreeMap<>();
    private GeeCheckScene scenario;
    private String sessionId;
    private String clientId;

    public GeeTestPreprocessRequest(GeeCheckScene scenario, String sessionId) {
        this.scenario = scenario;
        try {
            this.sessionId = sessionId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read once and stored, so the value signed in buildParams and the one posted by buildBody
        // are the same.
        this.clientId = WYLoginManger.getInstance().getClientId();
        buildParams();
    }


    private void buildParams() {
        // The timestamp is taken at construction, so a request built long before it is sent
        // carries that earlier time.
        timestamp = TimeUtils.getTimestamp();
        params.put("appkey", WYLoginManger.getInstance().getAppKey());
        params.put("timestamp", timestamp);
        params.put("method", "talriro.user.sdk.preprocessgeetest");
        params.put("sessionId", sessionId);
        params.put("scenarioEnum", scenario.getValue());
        params.put("clientId", clientId);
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
        // addEncoded posts values as given, without percent-encoding, so these must already be
        // form-safe.
        builder.addEncoded("sessionId", sessionId);
        builder.addEncoded("scenarioEnum", scenario.getValue());
        builder.addEncoded("clientId", clientId);
        return builder.build();
    }


    protected GeetestResponse parseResult(JSONObject object) {
        return new GeetestResponse(object);
    }

    @Override
    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        // The app key is read again here rather than taken from params, so it must not change
        // between construction and sending, or it won't match the signed value.
        builder.set("appkey", WYLoginManger.getInstance().getAppKey());
        builder.set("timestamp", timestamp);
        builder.set("method", "talriro.user.sdk.preprocessgeetest");
        builder.set("sign", sign);
        return builder.build();
    }

    @Override
    protected String getRawBody() {
        return new JSONObject().toString();
    }
}
