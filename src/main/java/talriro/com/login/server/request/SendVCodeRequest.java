/*
 * Builds the signed form request that asks the server to send a verification code of a given type
 * to a mobile number, and wraps the reply in a SuccessResponse. The constructor converts the
 * boolean flag to a string and signs all body fields with appkey, timestamp and method.
 * buildHeaders resends the timestamp and sign, and buildBody posts the same four fields.
 */
package talriro.com.login.server.request;

import talriro.com.login.net.SignedFormRequest;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.entity.SendVCodeType;
import talriro.com.login.server.response.SuccessResponse;
import talriro.com.login.server.util.SignUtil;
import talriro.com.login.server.util.TimeUtils;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class SendVCodeRequest extends SignedFormRequest {

    private String timestamp;
    private String sign;
    private String mobile;
    private SendVCodeType vcodeType;
    private String checkRegisterMobile;
    private Map<String, String> params = new TreeMap<>();

    public SendVCodeRequest(SendVCodeType vcodeType, String mobile, boolean checkRegisterMobile) {
        this.mobile = mobile;
        this.vcodeType = vcodeType;
        // The flag is inverted into a string: true becomes "0" and false becomes "1". The string
        // is both signed and posted.
        this.checkRegisterMobile = checkRegisterMobile ? "0" : "1";
        buildParams();
    }

    private void buildParams() {
        timestamp = TimeUtils.getTimestamp();
        params.put("appkey", WYLoginManger.getInstance().getAppKey());
        params.put("timestamp", timestamp);
        params.put("method", "talriro.user.sdk.sendvcode");
        params.put("mobile", mobile);
        // The client id is read here and again in buildBody, so it must not change between
        // construction and sending, or the posted value won't match the signed one.
        params.put("clientId", WYLoginManger.getInstance().getClientId());
        params.put("vcodeType", vcodeType.getValue());
        params.put("checkRegisterMobile", checkRegisterMobile);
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
        builder.addEncoded("mobile", mobile);
        builder.addEncoded("clientId", WYLoginManger.getInstance().getClientId());
        // The enum's string value is posted without percent-encoding, matching the signed value.
        builder.addEncoded("vcodeType", vcodeType.getValue());
        builder.addEncoded("checkRegisterMobile", checkRegisterMobile);
        return builder.build();
    }


    protected SuccessResponse parseResult(JSONObject object) {
        return new SuccessResponse(object);
    }

    @Override
    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        builder.set("appkey", WYLoginManger.getInstance().getAppKey());
        builder.set("timestamp", timestamp);
        builder.set("method", "talriro.user.sdk.sendvcode");
        // Sign and timestamp come from buildParams, so they describe the request as it was at
        // construction.
        builder.set("sign", sign);
        return builder.build();
    }

    @Override
    protected String getRawBody() {
        return new JSONObject().toString();
    }
}
