/*
 * Keeps a process-wide list of activities that callers add and remove, with the newest at the end.
 * Every method locks the single instance, so all threads see one consistent list.
 */
package com.pelvalix.lib_base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities in the order they were created; the last one is the top.
 */
public final class ActManager {

    private static final ActManager INSTANCE = new ActManager();
    private final List<Activity> activities = new ArrayList<>();

    private ActManager() {
    }

    public static ActManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // Duplicates are kept, and removeActivity drops only the first match.
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently created live activity, or null when none is left.
     */
    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void finishTopActivity() {
        Activity top = getTopActivity();
        if (top != null) {
            top.finish();
        }
    }

    /**
     * Finishes every live activity of the given class.
     */
    public synchronized void finishActivity(Class<? extends Activity> cls) {
        // Matching is by exact class, so subclasses are skipped. Iterating a copy keeps the loop
        // valid if finishing reaches removeActivity on this thread.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Clearing at once means later removeActivity calls from the finished activities find
        // nothing to remove.
        activities.clear();
    }
}
