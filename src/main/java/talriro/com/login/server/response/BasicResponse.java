/*
 * Wraps a JSON reply and copies its "code" and "message" into public fields right after the base
 * class receives the object. A missing key becomes an empty string, because optString returns "".
 */
package talriro.com.login.server.response;

import talriro.com.login.net.BaseResponse;

import org.json.JSONObject;

/**
 * Description: 基本响应类,包含code and message
 */

public class BasicResponse extends BaseResponse {

    public String code;
    public String message;

    public BasicResponse(JSONObject jsonObject) {
        super(jsonObject);
        this.parseJson(jsonObject);
    }

    private void parseJson(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        message = jsonObject.optString("message");
    }

    @Override
    public String toString() {
        return "code:" + code + "  message:" + message;
    }
}
