/*
 * Turns NetHelper's raw-string callbacks into one abstract Response call. Subclasses get a code, a
 * message, the data text and the raw payload whether the request failed or succeeded.
 */
package com.talriro.qisl.net;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetCallBack implements NetHelper.Listener<String> {
    /**parent context*/
    private Context context;

    public NetCallBack(Context context) {
        this.context = context;
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        Response(-1, "连接超时", "", e.getMessage());
    }

    @Override
    public void onResponse(String response) {
        int code = -1;
        String msg = "";
        String objectData = "";
        // Fields are read in order, so if parsing stops at a missing key, earlier values stay;
        // e.g. a reply with code 200 but no message keeps code 200 alongside the format-error text
        // and an empty data string.
        try {
            JSONObject object = new JSONObject(response);
            code = object.getInt("code");
            msg = object.getString("message");
            objectData = object.get("data").toString();
        } catch (JSONException e) {
            msg = "json数据格式错误";
            e.printStackTrace();
        }
        Response(code,msg,objectData,response);
    }

    public abstract void Response(int code, String msg, String objectData, String response);

}
