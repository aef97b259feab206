/*
 * Sends BaseRequest calls through its own OkHttpClient and a given header provider, either
 * blocking in execute or through an RxJava chain in executeAsync that emits the response JSON to
 * the request as Observer. Both paths first replace the request's token through TokenChecker when
 * auto refresh is on and the provider has a non-empty token, then build, log and send the request.
 * A non-200 reply raises ProtocolException carrying the body. The last request, response and body
 * are stored in fields that each call overwrites.
 */
package talriro.com.login.net;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import talriro.com.login.error.ApiException;
import talriro.com.login.error.LoginException;
import talriro.com.login.error.NotLoggedInException;
import talriro.com.login.error.ResponseException;
import talriro.com.login.token.TokenChecker;

/**
 * http工具类，异步的发出请求并尝试续约，以及同步的发出请求且自动解析
 */
public class PlainServerClient {

    private BaseHeaderProvider headerProvider;
    private OkHttpClient client = (new ClientBuilder()).build();

    private Request lastRequest;
    private Response lastResponse;
    private String lastBody;
    /**
     * Static and always the RxJava io scheduler; ServerClient instead chooses its scheduler in
     * init.
     */
    private static Scheduler scheduler = Schedulers.io();

    public PlainServerClient(BaseHeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    //执行http请求
    private JSONObject executeRequest(Request request) throws IOException, JSONException {
        lastRequest = request;
        Response result = client.newCall(request).execute();
        // The body is read before the status check so that its text can go into the exception
        // message.
        String body = result.body().string();
        lastResponse = result;
        lastBody = body;
        if (result.code() != HttpURLConnection.HTTP_OK)
            throw new ProtocolException("Server service is down, " +
                    "status code is:" + result.code() + " Message is: " +
                    body);
        else
            NetConfig.log("OkHttpServerClientImplresponse-->[" + request.url() + "]:" + body);
        // A 200 reply whose body is not a JSON object fails here with JSONException.
        return new JSONObject(body);
    }


    /**
     * If building the body string fails, the URL is still logged with an empty body.
     */
    private <R> void logRequest(HttpUrl url, BaseRequest<R> request) {
        try {
            NetConfig.log("OkHttpServerClientImplrequest-->[" + url.toString() + "]:" + request.getBodyString());
        } catch (Exception e) {
            NetConfig.log("OkHttpServerClientImplrequest-->[" + url.toString() + "]:");
        }
    }

    /**
     * Returns true or throws. In the async chain a missing token therefore becomes onError rather
     * than a silently dropped item, while an empty token still passes.
     */
    private boolean checkLogin(BaseRequest request) throws NotLoggedInException {
        if (request.needsLogin()) {
            if (headerProvider.getToken() == null) {
                throw new NotLoggedInException("用户未登录");
            }
        }
        return true;
    }


    //同步方式执行http请求
    public <R> JSONObject execute(BaseRequest<R> request) throws ApiException, ResponseException, LoginException, IOException, JSONException {
        // The request's attempt number and current token go to TokenChecker, and its result
        // becomes the token before the headers are built.
        if(request.isAutoRefresh() && headerProvider.getToken() != null && headerProvider.getToken().length() > 0)
            request.setToken(TokenChecker.getInstance().getToken(request.getAttempt(), request.getToken()));
        Request rq = request.buildRequest(headerProvider);
        logRequest(rq.url(), request);
        return executeRequest(rq);
    }

    //异步方式执行http请求,结果交给request处理
    public <R> void executeAsync(BaseRequest<R> request) {
        // Filters and maps run on the io scheduler: checkLogin, then the token refresh, then
        // buildRequest and executeRequest. Results are handed back on the main thread to the
        // request's onNext, onComplete or onError.
        Observable.just(request)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(scheduler)
                .filter(req -> checkLogin(req))
                .filter(req -> {
                    if(req.isAutoRefresh() && headerProvider.getToken() != null && headerProvider.getToken().length() > 0)
                        req.setToken(TokenChecker.getInstance().getToken(req.getAttempt(), req.getToken()));
                    return true;
                })
                .map(req -> {
                    Request rq = req.buildRequest(headerProvider);
                    logRequest(rq.url(), req);
                    return rq;
                })
                .map(o -> executeRequest(o))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(request);

    }
}
