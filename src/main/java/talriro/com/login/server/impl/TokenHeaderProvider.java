package talriro.com.login.server.impl;

import talriro.com.login.net.BaseHeaderProvider;
import talriro.com.login.manager.UserDataStore;

import okhttp3.Headers;

public class TokenHeaderProvider extends BaseHeaderProvider {
    @Override
    public String getAccessToken() {
        return UserDataStore.getInstance().getAccessToken();
    }

    @Override
    public Headers buildHeaders(Object body, String path) {
        // Returns an empty header set for every body and path.
        return new Headers.Builder().build();
    }
}
