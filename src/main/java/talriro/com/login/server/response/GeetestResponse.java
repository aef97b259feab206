/*
 * Parses a captcha preprocessing reply. When the code is "0", the "data" value is read as a string
 * and parsed again as JSON to get the challenge, gt, success, new_captcha and the on/off switch.
 */
package talriro.com.login.server.response;

import android.util.Log;

import talriro.com.login.net.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GeetestResponse extends BaseResponse {

    public GeetestResponse(JSONObject jsonObject) {
        super(jsonObject);
        this.parseJson(jsonObject);
    }

    private void parseJson(JSONObject jsonObject) {
        // The whole reply is logged before parsing.
        Log.i("WYGeePreprocessResponse", jsonObject.toString());
        code = jsonObject.optString("code");
        message = jsonObject.optString("message");
        if ("0".equals(code)) {
            data = jsonObject.optString("data");
            try {
                // A missing data key gives "", and new JSONObject("") throws JSONException. That
                // exception is only printed, and challenge then stays null.
                JSONObject json = new JSONObject(data);
                success = json.optInt("success", -1);
                newCaptcha = json.optBoolean("new_captcha");
                challenge = json.optString("challenge");
                gt = json.optString("gt");
                geetestOnOff = json.optInt("geetestOnOff");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getData() {
        return data;
    }

    public boolean hasChallenge() {
        // This holds only when the inner data was parsed. optString gives "" rather than null, so
        // an empty challenge still counts.
        return "0".equals(code) && challenge != null;
    }

    private String code;//状态码
    private String gt;//本次验证的标识
    private String challenge;//本次验证的标识
    private String message;
    private String data;

    private int geetestOnOff;//1 是关闭   其他是打开

    private int success = -1;
    private boolean newCaptcha;

    public boolean isGeetestRequired() {
        // Only the value 1 turns captcha off. A missing switch reads as 0, so captcha is then
        // required.
        return geetestOnOff != 1;
    }
}
