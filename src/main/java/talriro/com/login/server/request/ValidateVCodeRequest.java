/*
 * Builds the signed form request that checks a verification code the user entered. The bizCodeType
 * chooses between two server methods with different field names. The constructor picks the method
 * and signs the matching fields once. buildBody posts those same fields, buildHeaders sends the
 * method, timestamp and sign, and the reply is wrapped in a MessageResponse.
 */
package talriro.com.login.server.request;

import talriro.com.login.net.SignedFormRequest;
import talriro.com.login.manager.WYLoginManger;
import talriro.com.login.server.response.MessageResponse;
import talriro.com.login.server.util.SignUtil;
import talriro.com.login.server.util.TimeUtils;
import talriro.com.login.type.WYVerificationCodeType;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ValidateVCodeRequest extends SignedFormRequest {

    private String timestamp;
    private String method;
    private String sign;
    private String bizCodeType;
    private String mobile;
    private String inputCode;
    private Map<String, String> params = new TreeMap<>();

    public ValidateVCodeRequest(String bizCodeType, String inputCode, String mobile) {
        try {
            this.mobile = mobile;
            this.bizCodeType = bizCodeType;
            this.inputCode = inputCode;
            // Only the RESET_PASSWORD value selects the reset method; any other type, including
            // null (equals returns false for null), uses talriro.user.sdk.validcode.
            if (WYVerificationCodeType.RESET_PASSWORD.getValue().equals(bizCodeType)) {
                this.method = "talriro.user.sdk.validresetpwdvcode";
            } else {
                this.method = "talriro.user.sdk.validcode";
            }
            buildParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildParams() {
        timestamp = TimeUtils.getTimestamp();
        params.put("appkey", WYLoginManger.getInstance().getAppKey());
        params.put("timestamp", timestamp);
        params.put("method", method);
        // The reset path sends the code as verifyCode and the mobile as loginId, while the other
        // path uses bizCodeType, mobile and inputCode. buildBody repeats this test so the signed
        // and posted field names match.
        if (WYVerificationCodeType.RESET_PASSWORD.getValue().equals(bizCodeType)) {
            params.put("verifyCode", inputCode);
            params.put("loginId", mobile);
        } else {
            params.put("bizCodeType", bizCodeType);
            params.put("mobile", mobile);
            params.put("inputCode", inputCode);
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
        if (WYVerificationCodeType.RESET_PASSWORD.getValue().equals(bizCodeType)) {
            builder.add("loginId", mobile);
            builder.add("verifyCode", inputCode);
        } else {
            // The sign was already computed in the constructor, so these puts don't change it;
            // they store the same values buildParams put there.
            params.put("bizCodeType", bizCodeType);
            params.put("mobile", mobile);
            params.put("inputCode", inputCode);

            builder.add("bizCodeType", bizCodeType);
            builder.add("mobile", mobile);
            builder.add("inputCode", inputCode);
        }

        return builder.build();
    }


    protected MessageResponse parseResult(JSONObject object) {
        return new MessageResponse(object);
    }

    @Override
    public Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        builder.set("appkey", WYLoginManger.getInstance().getAppKey());
        builder.set("timestamp", timestamp);
        // Set per instance in the constructor, so the header names the same method that was
        // signed.
        builder.set("method", method);
        builder.set("sign", sign);
        return builder.build();
    }

    @Override
    protected String getRawBody() {
        return new JSONObject().toString();
    }
}
