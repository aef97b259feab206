// Stand-in for the GeeTest captcha SDK (com.geetest.sdk): only the members GeeTestHelper uses.
package com.geetest.sdk;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Runs a captcha as if the user solved it at once: getGeetest reports the dialog ready, then a
 * passed result for the api1 challenge. No dialog is drawn.
 */
public class GT3GeetestUtils {
    private GT3ConfigBean configBean;

    public GT3GeetestUtils(Activity activity) {
    }

    public void init(GT3ConfigBean configBean) {
        this.configBean = configBean;
    }

    /**
     * Needs init and the api1 JSON (with its challenge); without them the listener hears onFailed.
     */
    public void getGeetest() {
        if (configBean == null || configBean.getListener() == null) {
            return;
        }
        GT3Listener listener = configBean.getListener();
        JSONObject api1 = configBean.getApi1Json();
        String challenge = api1 == null ? "" : api1.optString("challenge");
        if (challenge.isEmpty()) {
            listener.onFailed(new GT3ErrorBean("_01", "no challenge in the api1 data"));
            return;
        }
        listener.onDialogReady("{}");
        listener.onButtonClick();
        try {
            String validate = md5(challenge + "validate");
            JSONObject result = new JSONObject();
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", validate);
            result.put("geetest_seccode", validate + "|jordan");
            listener.onDialogResult(result.toString());
        } catch (JSONException | NoSuchAlgorithmException e) {
            listener.onFailed(new GT3ErrorBean("_02", e.toString()));
        }
    }

    public void dismissGeetestDialog() {
    }

    public void destory() {
        configBean = null;
    }

    /**
     * A real dialog redraws for the new orientation; with none shown there is nothing to do.
     */
    public void changeDialogLayout() {
    }

    private static String md5(String text) throws NoSuchAlgorithmException {
        StringBuilder builder = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
