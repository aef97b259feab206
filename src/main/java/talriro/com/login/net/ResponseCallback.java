package talriro.com.login.net;

/**
 * Result of a request. BaseRequest calls onResult with the parsed answer and onError with any
 * failure; a caller overrides onResponse or onSuccess, and onFailure.
 */
public abstract class ResponseCallback<T> {

    public void onResult(T result) {
        onResponse(result);
    }

    public void onResponse(T response) {
        onSuccess(response);
    }

    public void onSuccess(T response) {
    }

    public void onError(Throwable error) {
        onFailure(error);
    }

    public void onFailure(Throwable error) {
    }
}
