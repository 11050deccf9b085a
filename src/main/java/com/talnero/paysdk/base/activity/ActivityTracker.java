/*
 * Keeps a static map of live activities, keyed by hash code, so that every BaseActivity started
 * under one manager id can be finished together. The map is filled only by the lifecycle callbacks
 * that registerCallbacks installs on the Application. It therefore tracks only activities created
 * after that call. Entries are added in onActivityCreated and dropped in onActivityDestroyed.
 * finishSameManagerActivities walks this map and compares each BaseActivity's manager id with the
 * caller's.
 */
package com.talnero.paysdk.base.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.SparseArray;

public class ActivityTracker {
    private static ActivityTracker instance;
    /**
     * Static, so the one map is shared by every ActivityTracker object, not just the singleton.
     */
    private static SparseArray<Activity> activities = new SparseArray<>();
    public int noId = -1;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                instance = new ActivityTracker();
            }
        }
        return instance;
    }

    private int getActivityId(Activity activity) {
        // A null activity maps to noId (-1), which onActivityCreated refuses to store.
        return activity == null ? noId : activity.hashCode();
    }

    /**
     * Matches the caller too when it is tracked, so the caller is finished along with its
     * siblings; a caller that is not a BaseActivity finishes nothing. finish() does not remove
     * entries itself, because removal waits for onActivityDestroyed, so the index walk does not
     * shift under it.
     */
    public void finishSameManagerActivities(Activity activity) {
        if (activity instanceof BaseActivity) {
            int managerId = ((BaseActivity) activity).getManagerId();
            Activity act;

            for (int i = 0; i < activities.size(); i++) {
                act = activities.valueAt(i);
                if (act instanceof BaseActivity) {
                    if (((BaseActivity) act).getManagerId() == managerId) {
                        act.finish();
                    }
                }
            }
        }
    }

    public void registerCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(getActivityId(activity));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                int id = getActivityId(activity);
                if (id != noId) {
                    activities.put(id, activity);
                }
            }
        });
    }
}
