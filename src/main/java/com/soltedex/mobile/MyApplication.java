/*
 * Application subclass holding process-wide statics: the instance set in onCreate, the application
 * context and a shared list of activities. Activities are recorded with pushTask and removeTask,
 * and removeAll finishes each recorded activity that is not already finishing, then empties the
 * list.
 */
package com.soltedex.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    private static Context context;
    private static String TAG = MyApplication.class.getSimpleName();
    public static MyApplication instances = null;
    public static List<Activity> activityList = new ArrayList<>();

    /**
     * Returns null, after logging a warning, when called before onCreate has run.
     */
    public static MyApplication getInstances() {
        if (instances == null) {
            Log.w(TAG, "[MyApplication] instance is null.");
        }
        return instances;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instances = this;
        context = getApplicationContext();
        activityList = new ArrayList<>();
    }

    public static Context getContext() {
        return context;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (activityList != null) {
            activityList.clear();
        }
    }

    public void pushTask(Activity activity) {
        activityList.add(activity);
    }


    public void removeTask(Activity activity) {
        // Removes one occurrence; an activity not in the list is ignored.
        if (activityList.contains(activity)) {
            activityList.remove(activity);
        }
    }

    public void removeTask(int activityIndex) {
        // An index at or past the end is ignored rather than throwing.
        if (activityList.size() > activityIndex) {
            activityList.remove(activityIndex);
        }
    }

    public void removeAll() {
        // Exceptions while finishing are printed and swallowed; if one is thrown, clear() is
        // skipped and the list keeps its entries.
        try {
            for (Activity activity : activityList) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            activityList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
