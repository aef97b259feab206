package talriro.com.login.net;

import android.app.Activity;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the login service, sent through BaseRequest and ServerClient to NetConfig.baseUrl:
 * it signs and sets its own headers (the operation is the "method" header) and posts a form body.
 * The parsed answer goes to the callback's onResponse/onSuccess, a failure to onFailure.
 */
public abstract class SignedFormRequest extends BaseRequest<Object> {

    public abstract Headers buildHeaders();

    protected abstract String getRawBody();

    /**
     * A request parses in parseResponse or in parseResult; the one it overrides calls the other.
     */
    protected Object parseResult(JSONObject json) throws JSONException {
        return parseResponse(json);
    }

    /**
     * A request names its path here or in getApiPath.
     */
    @Override
    protected String getPath() {
        return getApiPath();
    }

    protected String getApiPath() {
        return "";
    }

    @Override
    protected Headers getHeaders(BaseHeaderProvider provider) {
        return buildHeaders();
    }

    @Override
    protected String getBodyString() {
        return getRawBody();
    }

    @SuppressWarnings("unchecked")
    public void send(ResponseCallback callback) {
        enqueue(callback);
    }

    @SuppressWarnings("unchecked")
    public void execute(ResponseCallback callback) {
        enqueue(callback);
    }

    /**
     * Shows the loading view while the request runs; call it before execute.
     */
    public SignedFormRequest showLoading(Activity activity) {
        withActivity(activity);
        return this;
    }
}
