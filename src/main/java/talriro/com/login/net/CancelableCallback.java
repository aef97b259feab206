package talriro.com.login.net;

/**
 * A ResponseCallback that also wants to hear when its request is cancelled.
 */
public interface CancelableCallback {
    void onCancel();
}
