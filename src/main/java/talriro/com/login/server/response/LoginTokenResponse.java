/*
 * Parses a login reply. When the code is "0" and "data" is non-empty, it reads the access and
 * refresh tokens, openId, token type and expiry from that data. getLoginResult copies these into a
 * WYLoginResultInfo, and isSuccess checks only the code.
 */
package talriro.com.login.server.response;

import android.text.TextUtils;

import talriro.com.login.net.BaseResponse;
import talriro.com.login.open.bean.WYLoginResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录令牌响应，token 信息位于 "data" 字段中
 */
public class LoginTokenResponse extends BaseResponse {

    public LoginTokenResponse(JSONObject jsonObject) {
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


    private void parseJson(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        message = jsonObject.optString("message");

        if ("0".equals(code)) {
            // optString returns a nested object as its JSON text, so data parses the same whether
            // the server sends an object or a JSON-encoded string.
            String data = jsonObject.optString("data");
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject obj = new JSONObject(data);
                    accessToken = obj.optString("accessToken");
                    // A missing expiresIn reads as 0.
                    expiresIn = obj.optLong("expiresIn");
                    refreshToken = obj.optString("refreshToken");
                    openId = obj.optString("openId");
                    tokenType = obj.optString("tokenType");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    public boolean isSuccess(){
        return "0".equals(code);
    }

    /**
     * After a failed or unparsed reply, the result holds null strings and an expiresIn of 0, so
     * check isSuccess first.
     */
    public WYLoginResultInfo getLoginResult(){
        WYLoginResultInfo loginResultInfo = new WYLoginResultInfo();
        loginResultInfo.setTokenType(tokenType);
        loginResultInfo.setRefreshToken(refreshToken);
        loginResultInfo.setOpenId(openId);
        loginResultInfo.setExpiresIn(expiresIn);
        loginResultInfo.setAccessToken(accessToken);

        return loginResultInfo;
    }


}
