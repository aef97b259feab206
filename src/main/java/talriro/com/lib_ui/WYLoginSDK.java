package talriro.com.lib_ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import talriro.com.lib_ui.config.LoginConfigParser;
import talriro.com.lib_ui.config.WYUnifileLoginConfig;
import talriro.com.lib_ui.ui.login.WYLoginViewImpl;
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
    private WYUnifileLoginConfig loginConfig;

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

    /**
     * The settings of WYUnifileLoginConfig.xml, read from the assets on first use (after init,
     * which gives the assets) and kept.
     */
    public WYUnifileLoginConfig getLoginConfig() {
        if (loginConfig == null) {
            loginConfig = LoginConfigParser.parseLoginConfiguration();
        }
        return loginConfig;
    }

    /**
     * Opens the unified login screen; the listener hears of the login.
     */
    public void startLogin(Context context) {
        Intent intent = new Intent(context, WYLoginViewImpl.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
