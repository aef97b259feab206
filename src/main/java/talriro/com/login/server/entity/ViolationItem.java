package talriro.com.login.server.entity;

import org.json.JSONObject;

/**
 * One rejected field of a request, as the service names it: the field and why.
 */
public class ViolationItem {
    public String field;
    public String message;

    public ViolationItem(JSONObject jsonObject) {
        field = jsonObject.optString("field");
        message = jsonObject.optString("message");
    }
}
