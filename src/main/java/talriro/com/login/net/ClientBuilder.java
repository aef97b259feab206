package talriro.com.login.net;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Builds the OkHttp client of a ServerClient: 15 s timeouts, and a 10 MB response cache in
 * cacheDir while ApiClient.setCacheEnabled(true) is in force.
 */
public class ClientBuilder {
    static boolean cacheEnabled = false;
    static File cacheDir;

    public OkHttpClient build() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);
        if (cacheEnabled && cacheDir != null) {
            builder.cache(new Cache(cacheDir, 10 * 1024 * 1024));
        }
        return builder.build();
    }
}
