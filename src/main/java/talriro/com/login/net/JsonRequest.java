/*
 * Specializes BaseRequest for a JSON string body: getJsonBody feeds the request body, the header
 * provider and the log output. withActivity and registerActivity route through the Json-named
 * methods, which call the base versions and return JsonRequest for chaining.
 */
package talriro.com.login.net;

import android.app.Activity;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;

/**
 * 继承BaseRequest,定义了对json的支持
 * */
public abstract class JsonRequest<R> extends BaseRequest<R> {

    @Override
    public BaseRequest withActivity(Activity activity) {
        return withJsonActivity(activity);
    }

    @Override
    protected Headers getHeaders(BaseHeaderProvider baseHeaderProvider) throws JSONException {
        return baseHeaderProvider.buildHeaders(getJsonBody(), getPath());
    }

    @Override
    public BaseRequest registerActivity(Activity activity) {
        return registerJsonActivity(activity);
    }

    @Override
    protected RequestBody buildBody() throws JSONException {
        // The body is sent as UTF-8 JSON. getHeaders calls getJsonBody a second time, so it has to
        // build the same string on each call.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"),getJsonBody());
    }



    public JsonRequest<R> withJsonActivity(Activity activity) {
        super.withActivity(activity);
        return this;
    }

    @Override
    protected String getBodyString() throws JSONException {
        return getJsonBody();
    }

    protected abstract  String getJsonBody() throws JSONException;

    public JsonRequest<R> registerJsonActivity(Activity activity) {
        super.registerActivity(activity);
        return this;
    }
}
