/*
 * Reads "code" and "message" from a JSON reply into public fields and treats the reply as
 * successful only when the code is exactly "0".
 */
package talriro.com.login.server.response;

import talriro.com.login.net.BaseResponse;

import org.json.JSONObject;

public class CheckResponse extends BaseResponse {

    public CheckResponse(JSONObject jsonObject) {
        super(jsonObject);
        this.parseJson(jsonObject);
    }

    public String code;//状态码
    public String message;//错误信息

    private void parseJson(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        message = jsonObject.optString("message");
    }

    /**
     * A missing code reads as "", so it counts as a failure.
     */
    public boolean isSuccess(){
        return "0".equals(code);
    }

    @Override
    public String toString() {
        return "code:" + code + "  message:" + message ;
    }
}
