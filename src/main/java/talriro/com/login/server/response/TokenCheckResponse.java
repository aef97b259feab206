/*
 * Parses a token check reply. Token fields are read from "data" only when the code is "0" and that
 * data carries success true, and isSuccess requires both conditions.
 */
package talriro.com.login.server.response;

import android.text.TextUtils;

import talriro.com.login.net.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token 信息位于 "data" 字段中，仅当其中 "success" 为 true 时读取
 */
public class TokenCheckResponse extends BaseResponse {

    public TokenCheckResponse(JSONObject jsonObject) {
        super(jsonObject);
        this.parseJson(jsonObject);
    }

    public String code;
    public String message;
    public String accessToken;
    public String refreshToken;
    public String openId;
    public String tokenType;
    public long expiresIn;
    private boolean success;


    private void parseJson(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        message = jsonObject.optString("message");

        if ("0".equals(code)) {
            String data = jsonObject.optString("data");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject obj = new JSONObject(data);
                    // A missing success flag reads as false, which leaves all token fields null.
                    success = obj.optBoolean("success");
                    if (success) {
                        accessToken = obj.optString("accessToken");
                        expiresIn = obj.optLong("expiresIn");
                        refreshToken = obj.optString("refreshToken");
                        openId = obj.optString("openId");
                        tokenType = obj.optString("tokenType");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean isSuccess() {
        // A code of "0" with success false, for example an invalid token, returns false.
        return "0".equals(code) && success;
    }

    @Override
    public String toString() {
        // Token values are left out of the printed text.
        return "[" +
                "code:" + code +
                "    message:" + message

                + "]";
    }
}
