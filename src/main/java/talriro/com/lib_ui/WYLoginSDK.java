package talriro.com.lib_ui;

import android.app.Application;

import talriro.com.login.open.callback.WYLoginCallBackListener;

/**
 * Entry point of the unified login UI: holds the application and the listener that hears of a
 * finished login.
 */
public class WYLoginSDK {

    private static class SDKHolder {
        private static final WYLoginSDK instance = new WYLoginSDK();
    }

    private Application application;
    private WYLoginCallBackListener listener;

    private WYLoginSDK() {
    }

    public static WYLoginSDK getInstance() {
        return SDKHolder.instance;
    }

    public void init(Application application, WYLoginCallBackListener listener) {
        this.application = application;
        this.listener = listener;
    }

    public Application getApplication() {
        return application;
    }

    public WYLoginCallBackListener getListener() {
        return listener;
    }
}
