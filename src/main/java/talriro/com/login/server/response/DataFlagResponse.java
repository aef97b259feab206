/*
 * Parses the reply to the SMS code request, which holds a code, a message and a boolean "data"
 * flag. Success needs both code "0" and data true.
 */
package talriro.com.login.server.response;

import talriro.com.login.net.BaseResponse;

import org.json.JSONObject;

/**
 * Description: 发送手机验证码接口的响应
 */

public class DataFlagResponse extends BaseResponse {

    public DataFlagResponse(JSONObject jsonObject) {
        super(jsonObject);
        this.parseJson(jsonObject);
    }

    private String code;//Code	 状态码	String
    private String message;//Message	 错误信息	String
    private boolean data;//Data	 返回数据	Boolean

    private void parseJson(JSONObject jsonObject) {

        code = jsonObject.optString("code");
        message = jsonObject.optString("message");
        // A missing or non-boolean data value reads as false, so isSuccess stays false even when
        // the code is "0".
        data = jsonObject.optBoolean("data");
    }

    public String getCode() {
        return code;
    }

    public boolean isSuccess() {
        return "0".equals(code) && data;
    }
}
