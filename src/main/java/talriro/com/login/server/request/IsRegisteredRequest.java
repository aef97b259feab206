/*
 * Builds the signed form request that asks whether a mobile number is registered, and wraps the
 * answer in a BasicResponse. The constructor stores the number and signs appkey, timestamp, method
 * and mobile in one step. buildHeaders repeats those values with the stored sign, and buildBody
 * posts only the mobile.
 */
package talriro.com.login.server.request;

import talriro.com.login.net.SignedFormRequest;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.response.BasicResponse;
import talriro.com.login.server.util.SignUtil;
import talriro.com.login.server.util.TimeUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class IsRegisteredRequest extends SignedFormRequest {

    private String timestamp;
    private String sign;
    private String mobile;
    private Map<String, String> params = new TreeMap<>();

    public IsRegisteredRequest(String mobile) {
        // An exception while building is printed and not rethrown, so the object is still created.
        try {
            this.mobile = mobile;
            buildParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildParams() {
        timestamp = TimeUtils.getTimestamp();
        params.put("appkey", WYLoginManger.getInstance().getAppKey());
        params.put("timestamp", timestamp);
        params.put("method", "talriro.user.sdk.isregister");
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
        // add percent-encodes the value, unlike the addEncoded calls used by the other request
        // types.
        builder.add("mobile", mobile);
        return builder.build();
    }


    protected BasicResponse parseResult(JSONObject object) {
        return new BasicResponse(object);
    }

    @Override
    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        builder.set("appkey", WYLoginManger.getInstance().getAppKey());
        // This is the timestamp signed in buildParams; a fresh one here would no longer match
        // sign.
        builder.set("timestamp", timestamp);
        builder.set("method", "talriro.user.sdk.isregister");
        builder.set("sign", sign);
        return builder.build();
    }

    @Override
    protected String getRawBody() {
        return new JSONObject().toString();
    }
}
