/*
 * Copies "code" and "message" from a JSON reply into public fields. Missing keys become empty
 * strings.
 */
package talriro.com.login.server.response;

import talriro.com.login.net.BaseResponse;

import org.json.JSONObject;

public class MessageResponse extends BaseResponse {

    public MessageResponse(JSONObject jsonObject) {
        super(jsonObject);
        this.parseJson(jsonObject);
    }

    public String code;//状态码
    public String message;//错误信息

    private void parseJson(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        message = jsonObject.optString("message");
    }

}
