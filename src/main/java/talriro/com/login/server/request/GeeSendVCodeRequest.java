/*
 * Builds a signed form request that asks the server to send an SMS verification code after a
 * captcha check. The constructor maps the captcha scene to a code type and fills the fields, and
 * then prepareParams stamps a timestamp and signs every field in one sorted map. buildHeaders
 * later sends that same timestamp and signature with the appkey and method, while buildBody sends
 * only the business fields. The signature is computed once at construction, so a field changed
 * afterwards would no longer match it.
 */
package talriro.com.login.server.request;

import talriro.com.login.net.SignedFormRequest;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.util.SignUtil;
import talriro.com.login.server.util.TimeUtils;
import talriro.com.login.server.entity.GeeCheckScene;
import talriro.com.login.server.entity.SendVCodeType;
import talriro.com.login.server.response.DataFlagResponse;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 获取手机验证码请求类
 */

public class GeeSendVCodeRequest extends SignedFormRequest {

    /**
     * TreeMap keeps its keys sorted, so the map handed to SignUtil iterates by key name, not by
     * insertion order.
     */
    private Map<String, String> params = new TreeMap<>();
    private String timestamp;
    private String sign;

    private String sessionId;//会话标识，取手机号
    private String mobile;//手机号
    private String challenge;
    private String vcodeType;//验证码类型
    private String clientId;//客户端标识
    private String checkRegisterMobile;//"0" 或 "1"
    private String validate;
    private String seccode;
    private GeeCheckScene type;

    public GeeSendVCodeRequest(GeeCheckScene type, String mobile, String challenge, String validate, String seccode, boolean checkRegisterMobile) {

        this.type = type;
        this.mobile = mobile;
        this.challenge = challenge;
        this.validate = validate;
        this.seccode = seccode;
        // The session identifier is simply the mobile number.
        this.sessionId = mobile;

        SendVCodeType vCodeType = null;

        // Only REGISTER, MOBILE_LOGIN and FORGET_PWD are mapped. Any other scene leaves vCodeType
        // null, and the getValue() call below then throws NullPointerException, so callers must
        // pass one of these three.
        if (type == GeeCheckScene.REGISTER) {
            vCodeType = SendVCodeType.REGISTER;

        } else if (type == GeeCheckScene.MOBILE_LOGIN) {
            vCodeType = SendVCodeType.VCODE_LOGIN;

        } else if (type == GeeCheckScene.FORGET_PWD) {
            vCodeType = SendVCodeType.FIND_PWD;
        }
        this.vcodeType = vCodeType.getValue();
        this.clientId = WYLoginManger.getInstance().getClientId();
        // true maps to "0" and false maps to "1". For example, passing true sends
        // checkRegisterMobile=0.
        if (checkRegisterMobile) {
            this.checkRegisterMobile = "0";
        } else {
            this.checkRegisterMobile = "1";
        }

        // This must run last because it reads every field set above to build the signature.
        prepareParams();
    }

    private void prepareParams() {

        // The timestamp is captured once here and reused by buildHeaders, so the header timestamp
        // is the one that was signed.
        timestamp = TimeUtils.getTimestamp();

        params.put("appkey", WYLoginManger.getInstance().getAppKey());
        params.put("timestamp", timestamp);
        params.put("method", "talriro.user.sdk.sendvcodeandgeetest");

        params.put("sessionId", sessionId);
        params.put("mobile", mobile);
        params.put("challenge", challenge);
        params.put("validate", validate);
        params.put("seccode", seccode);
        params.put("vcodeType", vcodeType);
        params.put("clientId", clientId);
        params.put("checkRegisterMobile", checkRegisterMobile);

        sign = SignUtil.sign(params);
    }


    @Override
    protected Object parseResponse(JSONObject jsonObject) {
        return this.createResponse(jsonObject);
    }

    @Override
    protected String getApiPath() {
        return "";
    }

    @Override
    protected RequestBody buildBody() {
        FormBody.Builder builder = new FormBody.Builder();

        // addEncoded passes values through without percent-encoding them again, so each value goes
        // out exactly as stored.
        builder.addEncoded("sessionId", sessionId);
        builder.addEncoded("mobile", mobile);
        builder.addEncoded("challenge", challenge);
        builder.addEncoded("validate", validate);
        builder.addEncoded("seccode", seccode);
        builder.addEncoded("vcodeType", vcodeType);
        builder.addEncoded("clientId", clientId);
        builder.addEncoded("checkRegisterMobile", checkRegisterMobile);

        return builder.build();
    }

    protected DataFlagResponse createResponse(JSONObject jsonObject) {
        return new DataFlagResponse(jsonObject);
    }

    @Override
    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();

        builder.set("appkey", WYLoginManger.getInstance().getAppKey());
        builder.set("timestamp", timestamp);
        builder.set("method", "talriro.user.sdk.sendvcodeandgeetest");
        builder.set("sign", sign);

        return builder.build();
    }

    @Override
    protected String getRawBody() {
        return new JSONObject().toString();
    }
}
