/*
 * Keeps one process-wide list of the activities passed to pushActivity, so that
 * finishAllActivities can finish them together and empty the list.
 */
package com.melbebex.propertycloud_mv.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity，用于一次全部结束
 */
public class ActivityStack {
    private static ActivityStack instance;
    /**
     * Nothing here removes a single activity, so each one stays listed until finishAllActivities
     * runs.
     */
    private List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
