/*
 * Keeps a map from each Activity to the requests bound to it, and cancels those requests when that
 * Activity is destroyed. BaseRequest.registerActivity adds entries. BaseRequest's onComplete and
 * onError remove them through unregister, and onActivityDestroyed cancels and drops whatever
 * remains. All map access synchronizes on the map itself; the singleton accessor is not
 * synchronized.
 */
package talriro.com.login.net;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 监听各个Activity的生命周期变化 并相应地取消回调 避免内存泄漏 单例
 * */
class ActivityRequestTracker implements Application.ActivityLifecycleCallbacks {



    private static ActivityRequestTracker instance;

    private ActivityRequestTracker() {}

    public static ActivityRequestTracker getInstance() {
        if (instance == null)
            instance = new ActivityRequestTracker();
        return instance;
    }

    /**
     * Activities are held strongly here until they are unregistered or destroyed. A list can hold
     * the same request twice if register is called twice, and each unregister removes one
     * occurrence.
     */
    private HashMap<Activity, ArrayList<BaseRequest>> activityRequests = new HashMap<>();

    public void register(Activity activity, BaseRequest request) {
        synchronized (activityRequests) {
            if (activityRequests.containsKey(activity)) {
                activityRequests.get(activity).add(request);
            } else {
                activityRequests.put(activity, new ArrayList<>(Collections.singleton(request)));
            }
        }
    }

    public void unregister(Activity activity, BaseRequest request){
        synchronized (activityRequests) {
            // A null or unknown activity finds no list, so the call does nothing. An emptied list
            // is removed so that no key stays without requests.
            if (activityRequests.get(activity) != null) {
                activityRequests.get(activity).remove(request);
                if (activityRequests.get(activity).size() == 0)
                    activityRequests.remove(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activityRequests) {
            if (activityRequests.containsKey(activity)) {
                // BaseRequest.cancel leaves this map untouched, so the list is not changed while
                // it is being iterated. The whole entry is removed afterwards.
                for (BaseRequest request : activityRequests.get(activity)) {
                    request.cancel();
                }
                activityRequests.remove(activity);
            }
        }
    }
}
