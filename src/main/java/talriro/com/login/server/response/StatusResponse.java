/*
 * Copies "code" and "message" from a JSON reply into public fields and prints them in brackets.
 * Missing keys become empty strings.
 */
package talriro.com.login.server.response;

import talriro.com.login.net.BaseResponse;

import org.json.JSONObject;

public class StatusResponse extends BaseResponse {
    public StatusResponse(JSONObject jsonObject) {
        super(jsonObject);
        this.parseJson(jsonObject);
    }

    public String code;
    public String message;

    private void parseJson(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        message = jsonObject.optString("message");


    }

    @Override
    public String toString() {
        return "[" +
                "code:" + code +
                "    message:" + message
                + "]";
    }
}
