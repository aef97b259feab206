/*
 * Base of every HTTP request: it supplies its body, headers and path, and it is also the RxJava
 * Observer that its client subscribes. enqueue hands the request to ServerClient, or to its own
 * PlainServerClient when that field is set. onSubscribe shows loading, and onNext passes the JSON
 * to handleResponse, which runs LoginManager or a custom handler, parses, and calls back. execute
 * does the same work blocking. The clients read and write attempt and token to fetch a token
 * before buildRequest runs.
 */
package talriro.com.login.net;

import android.app.Activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import talriro.com.login.error.ApiException;
import talriro.com.login.error.ErrorHandler;
import talriro.com.login.error.ErrorPolicy;
import talriro.com.login.error.LoginException;
import talriro.com.login.error.ResponseException;
import talriro.com.login.ui2.JsonResponseHandler;

/**
 * 包含http的所有参数。execute方法执行http请求并返回执行的结果
 * */
public abstract class BaseRequest<R> implements Observer {
    private ResponseCallback<R> callback;
    private WeakReference<Activity> activityRef;
    private Disposable disposable;
    private boolean silent = false;
    private boolean ignoreErrors = false;  //是否忽略请求中发生的错误,默认不忽略
    private JsonResponseHandler resultListener;   //自行解析从后台获取到的json数据
    private ErrorPolicy errorPolicy;  //定制错误策略
    private boolean showLoading = false;  //是否显示进度界面
    /**
     * When null, the ServerClient singleton is used instead.
     */
    private PlainServerClient serverClient;
    /**
     * An empty token means none is known. handleResponse only requests a refresh or retries when
     * it is non-empty, and the clients overwrite it from TokenChecker.
     */
    private String token = "";
    private boolean autoRefresh = NetConfig.defaultAutoRefresh; //该请求是否支持自动刷新
    /**
     * Both clients pass this value to TokenChecker. handleResponse sets it to 2 after the first
     * response, so later responses do not request a refresh again.
     */
    private int attempt = 1;   //请求次数,1为首次请求,2为重试

    public BaseRequest<R> setResultListener(JsonResponseHandler listener) {
        this.resultListener = listener;
        return this;
    }

    public BaseRequest<R> setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        return this;
    }

    public int getAttempt(){
        return attempt;
    }

    public void setAttempt(int attempt){  this.attempt = attempt;  }

    /**
     * Runs after LoginManager or the custom listener has handled the JSON. Its result goes to
     * onResult, or is returned from execute.
     */
    protected abstract R parseResponse(JSONObject json) throws JSONException;   //抽象的parseResponse方法

    protected abstract String getPath();     //url

    protected abstract RequestBody buildBody() throws JSONException;   //构建request_body请求

    protected abstract Headers getHeaders(BaseHeaderProvider provider) throws JSONException;  //获取请求头

    /**
     * Used for request log lines and for the retry log.
     */
    protected abstract String getBodyString() throws JSONException;  //请求体

    public String getBaseUrl(){  return  ""; };  //根url

    /**
     * When true, async dispatch raises NotLoggedInException if the header provider's token is
     * null. The blocking execute path does not check this.
     */
    public boolean needsLogin() { return  false; }   //需要先登录才能发送请求，默认false

    /**
     * Setting showLoading makes onSubscribe, onComplete, onError and cancel drive the loading view
     * for this request.
     */
    public BaseRequest<R> withActivity(Activity activity) {
        LoadingManager.getInstance().attach(activity);
        showLoading = true;
        registerActivity(activity);
        return this;
    }

    public Headers getExtraHeaders() {
        return null;
    }

    /**
     * Each extra header is applied with set, so it replaces a base header of the same name rather
     * than adding a second value. getExtraHeaders is called once per name, so it has to return the
     * same values each time.
     */
    private Headers addExtraHeaders(Headers baseHeader) {
        Set<String> names = getExtraHeaders().names();
        Headers.Builder extraHeaders = baseHeader.newBuilder();
        for (String name : names)
            extraHeaders.set(name, getExtraHeaders().get(name));
        return extraHeaders.build();
    }

    //返回true时显示错误提示
    private boolean shouldReportError(Throwable error) {
        // A request-level policy alone decides and ignores showLoading and silent. Without any
        // policy, a message shows only when loading is shown, the request is not silent, and
        // isSilent is false.
        if (errorPolicy != null)
            return errorPolicy.shouldReport(error);
        else if (NetConfig.errorPolicy != null)
            return !(!showLoading || silent || !NetConfig.errorPolicy.shouldReport(error));
        else
            return !(!showLoading || silent || ErrorHandler.isSilent(error));
    }

    /**
     * The request's own base URL wins when it is non-empty. For example, a base of "" with path
     * "/x" yields NetConfig.baseUrl + "/x".
     */
    private String buildUrl(String path) {
        return getBaseUrl() != null && getBaseUrl().length() > 0 ?
                getBaseUrl() + path :
                NetConfig.baseUrl + path;
    }

    /**
     * Uses the same precedence as shouldReportError: the request's policy, then the global policy,
     * then ErrorHandler.
     */
    private String mapErrorMessage(Throwable error) {
        if (errorPolicy != null)
            return errorPolicy.getErrorMessage(error);
        else if (NetConfig.errorPolicy != null)
            return NetConfig.errorPolicy.getErrorMessage(error);
        else
            return ErrorHandler.getErrorMessage(error);
    }

    public void setToken(String token){
        this.token = token;
    }

    public String getToken(){
        return token;
    }

    public boolean isAutoRefresh(){ return autoRefresh; }

    /**
     * Always builds a POST. Extra headers are merged only when getExtraHeaders returns non-null.
     */
    protected Request buildRequest(BaseHeaderProvider provider) throws JSONException {
        RequestBody body = buildBody();
        Headers headers = getHeaders(provider);
        if (getExtraHeaders() != null)
            headers = addExtraHeaders(headers);
        return new Request.Builder()
                .headers(headers)
                .url(buildUrl(getPath()))
                .post(body)
                .build();
    }

    /**
     * The callback is stored before dispatch so that handleResponse and onError can reach it. If
     * dispatch throws synchronously, for example because ServerClient was never initialized, the
     * error goes straight to the callback. That bypasses onError, so no message is shown and
     * loading is not dismissed.
     */
    public void enqueue(ResponseCallback<R> callback) {
        this.callback = callback;
        try {
            if (serverClient == null)
                ServerClient.getInstance().executeAsync(this);
            else
                serverClient.executeAsync(this);
        } catch (Exception e) {
            if (callback != null)
                callback.onError(e);
        }
    }

    /**
     * Blocking path. It resets attempt to 1, and on a ResponseException retries once with attempt
     * 2. If autoRefresh is off, the ApiException thrown from the catch clause escapes even when
     * ignoreErrors is set, because sibling catch clauses do not catch each other.
     */
    public R execute() throws ApiException, ResponseException, LoginException, IOException, JSONException {
        R downloadedObject = null;
        setAttempt(1);
        try {
            JSONObject json = null;
            if(serverClient == null)
                json = ServerClient.getInstance().execute(this);
            else
                json = serverClient.execute(this);if(resultListener == null){
                LoginManager.getInstance().process(json, autoRefresh);
            }
            else {
                resultListener.handle(json);
            }
            downloadedObject = parseResponse(json);
        } catch (ResponseException e) {
            if(!autoRefresh)
                throw  new ApiException("错误的调用了tokenRefresh方法");
            else {
                // The second attempt passes 2 to TokenChecker through the client, and LoginManager
                // is given false so that no further refresh is requested.
                setAttempt(2);
                try {
                    JSONObject json = null;
                    if(serverClient == null)
                        json = ServerClient.getInstance().execute(this);
                    else
                        json = serverClient.execute(this);
                    if(resultListener == null){
                        LoginManager.getInstance().process(json, false);
                    }
                    else {
                        resultListener.handle(json);
                    }
                    downloadedObject = parseResponse(json);
                } catch (Exception retryError) {
                    // Errors on the retry propagate unless ignoreErrors is set, in which case
                    // execute returns null.
                    if (!ignoreErrors)
                        throw retryError;
                }
            }
        } catch (Exception e) {
            if (!ignoreErrors)
                throw e;
        }
        return downloadedObject;
    }

    public BaseRequest<R> registerActivity(Activity activity) {
        // Held weakly here, while the tracker keeps the activity strongly until the request
        // completes, fails or the activity is destroyed.
        this.activityRef = new WeakReference<>(activity);
        ActivityRequestTracker.getInstance().register(activity, this);
        return this;
    }

    /**
     * Disposes the subscription, drops the activity reference, dismisses loading and notifies a
     * CancelableCallback. It then clears callback, so a later onError or handleResponse reaches no
     * callback. It does not unregister from the tracker; when it is called from
     * onActivityDestroyed, the tracker removes the entry itself.
     */
    public void cancel(){
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        if (showLoading)
            LoadingManager.getInstance().dismiss();
        try {
            if (callback instanceof CancelableCallback)
               ((CancelableCallback) callback).onCancel();
        } catch (Throwable e){
            e.printStackTrace();
        }

        callback = null;  //取消后就不再回调了
    }


    @Override
    public void onComplete() {
        if (showLoading)
            LoadingManager.getInstance().dismiss();
        if (activityRef != null) {
            // activityRef.get() can be null once the activity has been collected; unregister then
            // finds no list and does nothing.
            ActivityRequestTracker.getInstance().unregister(activityRef.get(), this);
            activityRef.clear();
            activityRef = null;
        }
    }

    @Override
    public void onError(Throwable error) {
        // The message is shown first, then loading is dismissed and the request unregistered, and
        // only then is the callback told.
        if (shouldReportError(error))
            LoadingManager.getInstance().showMessage(mapErrorMessage(error));
        if (showLoading)
            LoadingManager.getInstance().dismiss();
        if (activityRef != null) {
            ActivityRequestTracker.getInstance().unregister(activityRef.get(), this);
            activityRef.clear();
            activityRef = null;
        }
        if (callback != null)
            callback.onError(error);
        error.printStackTrace();
    }

    /**
     * Handles one response. A custom listener replaces LoginManager; otherwise a refresh is
     * requested only on attempt 1 with autoRefresh and a non-empty token, and attempt then becomes
     * 2. A ResponseException with autoRefresh and a token re-enqueues the request; otherwise it
     * becomes an ApiException. Every failure ends in onError.
     */
    public void handleResponse(JSONObject json) {
        try {
            try {
                if(resultListener != null){
                       resultListener.handle(json);
                }
                else {
                    boolean shouldRefresh = autoRefresh && attempt == 1 && token.length() > 0;
                    attempt = 2;
                    LoginManager.getInstance().process(json, shouldRefresh);
                }



                if (callback != null)
                    callback.onResult(parseResponse(json));
            } catch (ResponseException e) {
                if(autoRefresh && token.length() > 0) {
                    setAttempt(2);
                    NetConfig.log("BaseRequestrequest retry-->[" + getPath() + "]:" + getBodyString());
                    // Re-dispatches this same object with the same callback. The new chain's
                    // onSubscribe replaces disposable, and the first chain's onComplete still runs
                    // after this method returns.
                    enqueue(callback);
                    }
                    else
                    throw  new ApiException(e);
            }
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (showLoading) {
            LoadingManager.getInstance().show();
        }
        // Kept so that cancel can dispose the chain.
        disposable = d;
    }

    @Override
    public void onNext(Object response) {
        // Both clients emit the JSONObject produced by executeRequest, so this cast matches what
        // their chains send.
        handleResponse((JSONObject) response);
    }

}
