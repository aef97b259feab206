/*
 * Copies "code" and "message" from a JSON reply into public fields and reports success only when
 * the code is exactly "0".
 */
package talriro.com.login.server.response;

import talriro.com.login.net.BaseResponse;

import org.json.JSONObject;

public class SuccessResponse extends BaseResponse {

    public SuccessResponse(JSONObject jsonObject) {
        super(jsonObject);
        this.parseJson(jsonObject);
    }

    public String code;
    public String message;

    private void parseJson(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        message = jsonObject.optString("message");
    }

    public boolean isSuccess() {
        // A missing code reads as "", so it counts as a failure.
        return "0".equals(code);
    }

    @Override
    public String toString() {
        return "[" +
                "code:" + code +
                "    message:" + message
                + "]";
    }
}
