// Stand-in for the GeeTest captcha SDK (com.geetest.sdk): only the members GeeTestHelper uses.
package com.geetest.sdk;

import org.json.JSONObject;

/**
 * Settings of one captcha: the api1 data (gt, challenge) from the app's server, and the listener.
 */
public class GT3ConfigBean {
    private JSONObject api1Json;
    private boolean canceledOnTouchOutside;
    private boolean debug;
    private String lang;
    private int timeout;
    private int webviewTimeout;
    private boolean customApi1;
    private boolean customApi2;
    private String api1;
    private String api2;
    private GT3Listener listener;

    public void setApi1Json(JSONObject api1Json) {
        this.api1Json = api1Json;
    }

    public JSONObject getApi1Json() {
        return api1Json;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setWebviewTimeout(int webviewTimeout) {
        this.webviewTimeout = webviewTimeout;
    }

    public void setCustomApi1(boolean customApi1) {
        this.customApi1 = customApi1;
    }

    public void setCustomApi2(boolean customApi2) {
        this.customApi2 = customApi2;
    }

    public void setApi1(String api1) {
        this.api1 = api1;
    }

    public void setApi2(String api2) {
        this.api2 = api2;
    }

    public void setListener(GT3Listener listener) {
        this.listener = listener;
    }

    public GT3Listener getListener() {
        return listener;
    }
}
