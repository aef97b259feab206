package talriro.com.login.net;

import org.json.JSONObject;

/**
 * A parsed answer of the login service; subclasses read their fields from the JSON.
 */
public class BaseResponse {
    protected JSONObject json;

    public BaseResponse(JSONObject json) {
        this.json = json;
    }
}
