/*
 * Parses a reply with a code, a message and an optional "violationItems" array, turning each array
 * element into a ViolationItem. Success depends only on the code being "0".
 */
package talriro.com.login.server.response;

import java.util.ArrayList;
import java.util.List;

import talriro.com.login.net.BaseResponse;
import talriro.com.login.server.entity.ViolationItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 "code": "0",
 "message": "success",
 "violationItems": []
 }
 */
public class ViolationResponse extends BaseResponse {

    public ViolationResponse(JSONObject jsonObject) {
        super(jsonObject);
        this.parseJson(jsonObject);
    }

    public String code;
    public String message;
    /**
     * The list is initialised here, so it is never null. It stays empty when the reply has no
     * items.
     */
    public List<ViolationItem> violationItems = new ArrayList<>();

    private void parseJson(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        message = jsonObject.optString("message");
        // isNull is true both for a missing key and for a JSON null, so either case skips parsing.
        if (!jsonObject.isNull("violationItems")) {
            try {
                // This throws if the value is not an array. Items added before a bad element stay
                // in the list, and the exception is only printed.
                JSONArray array = jsonObject.getJSONArray("violationItems");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    ViolationItem item = new ViolationItem(object);
                    violationItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public boolean isSuccess() {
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
