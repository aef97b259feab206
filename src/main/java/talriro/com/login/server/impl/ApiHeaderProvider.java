package talriro.com.login.server.impl;

import android.app.Application;

/**
 * The header provider registSDK gives ApiClient: the stored access token marks a session, as in
 * TokenHeaderProvider; the login requests sign and set their own headers.
 */
public class ApiHeaderProvider extends TokenHeaderProvider {
    public ApiHeaderProvider(Application application) {
    }
}
