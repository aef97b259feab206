/*
 * Singleton client with the same request logic as PlainServerClient. getInstance throws
 * NotInitializedException until init sets the header provider and chooses the scheduler. execute
 * blocks and returns the response JSON. executeAsync runs the same steps on the scheduler and
 * delivers the result to the request as Observer on the main thread. The last request, response
 * and body are kept in fields that each call overwrites.
 */
package talriro.com.login.net;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import talriro.com.login.client.env.EnvironmentChecker;
import talriro.com.login.error.ApiException;
import talriro.com.login.error.LoginException;
import talriro.com.login.error.NotInitializedException;
import talriro.com.login.error.NotLoggedInException;
import talriro.com.login.error.ResponseException;
import talriro.com.login.token.TokenChecker;

public class ServerClient {
    private OkHttpClient client = (new ClientBuilder()).build();
    private BaseHeaderProvider headerProvider;
    private static ServerClient instance;
    /**
     * Set only by init, which also creates the instance, so any code that reaches executeAsync
     * through getInstance finds it set.
     */
    private static Scheduler scheduler;


    private Request lastRequest;
    private Response lastResponse;
    private String lastBody;

    private ServerClient(BaseHeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    /**
     * Fails fast instead of creating an instance lazily. BaseRequest.enqueue catches this
     * exception and hands it to the callback.
     */
    public static ServerClient getInstance() {
        if (instance == null)
            throw new NotInitializedException("OkHttpServerClientImpl without initialized, invoke init method ");
        return instance;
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
     * Each call replaces both the instance and the scheduler. In a test environment every call
     * creates a new fixed pool of 100 threads.
     */
    public static void init(BaseHeaderProvider provider) {
        Log.e("TAG","不校验证书");

        instance = new ServerClient(provider);
        scheduler = EnvironmentChecker.isTestEnvironment()?
                Schedulers.from(Executors.newFixedThreadPool(100))
                : Schedulers.io();
    }

    private <R> void logRequest(HttpUrl url, BaseRequest<R> request) {
        try {
            // If building the body string fails, the URL is still logged with an empty body.
            NetConfig.log("OkHttpServerClientImplrequest-->[" + url.toString() + "]:" + request.getBodyString());
        } catch (Exception e) {
            NetConfig.log("OkHttpServerClientImplrequest-->[" + url.toString() + "]:");
        }
    }

    //第一个过滤器
    private boolean checkLogin(BaseRequest request) throws NotLoggedInException {
        // Throws rather than returning false, so a missing token reaches the request's onError. An
        // empty token still passes this check.
        if (request.needsLogin()) {
            if (headerProvider.getToken() == null) {
                throw new NotLoggedInException("用户未登录");
            }
        }
        return true;
    }

    //同步方式执行http请求
    public <R> JSONObject execute(BaseRequest<R> request) throws ApiException, ResponseException, LoginException, IOException, JSONException {
        // Uses the same token step as the async chain: attempt 1 or 2 and the current token go to
        // TokenChecker before the request is built.
        if (request.isAutoRefresh() && headerProvider.getToken() != null && headerProvider.getToken().length() > 0)
            request.setToken(TokenChecker.getInstance().getToken(request.getAttempt(), request.getToken()));

        Request rq = request.buildRequest(headerProvider);
        logRequest(rq.url(), request);
        return executeRequest(rq);
    }


    /**
     * 异步方式执行http请求,结果交给request处理
     * */
    public <R> void executeAsync(BaseRequest<R> request) {
        // Filters and maps run on the scheduler set by init. Any exception in checkLogin, the
        // token step, building or sending ends the chain with onError on the main thread.
        Observable.just(request)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(scheduler)
                .filter(req -> checkLogin(req))  //当前要处理的是否需要要登录的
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
