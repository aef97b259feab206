package com.talriro.qisl.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理: activities add themselves when created and remove themselves when destroyed;
 * finishAll closes every one still open (to exit the app).
 */
public class ActivityCollectorUtil {
    private static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
