package talriro.com.login.net;

import android.app.Application;

import java.io.File;

import talriro.com.login.token.TokenChecker;
import talriro.com.login.ui2.LoadingView;

/**
 * Sets up the SDK's network layer: ServerClient, TokenChecker, the base URL, logging and the
 * loading view.
 */
public class ApiClient {
    /**
     * Java system property that, when set, replaces the base URL the SDK gives setBaseUrl.
     */
    public static final String BASE_URL_PROPERTY = "wyb.login.url";

    /**
     * Must run before any request. Refreshed tokens reach the stored session through LoginManager,
     * and requests still pending when their activity is destroyed are cancelled.
     */
    public static void init(Application application, BaseHeaderProvider provider) {
        ClientBuilder.cacheDir = new File(application.getCacheDir(), "login_http");
        ServerClient.init(provider);
        TokenChecker.init(LoginManager.getInstance());
        application.registerActivityLifecycleCallbacks(ActivityRequestTracker.getInstance());
    }

    public static void setBaseUrl(String baseUrl) {
        NetConfig.baseUrl = System.getProperty(BASE_URL_PROPERTY, baseUrl);
    }

    public static void setLogEnabled(boolean enabled) {
        NetConfig.loggingEnabled = enabled;
    }

    public static void setLoadingView(LoadingView loadingView) {
        LoadingManager.init(loadingView);
    }

    /**
     * Replaces the provider by starting ServerClient again with it.
     */
    public static void setHeaderProvider(BaseHeaderProvider provider) {
        ServerClient.init(provider);
    }

    /**
     * Applies to the clients built afterwards, that is from the next init or setHeaderProvider.
     */
    public static void setCacheEnabled(boolean enabled) {
        ClientBuilder.cacheEnabled = enabled;
    }
}
