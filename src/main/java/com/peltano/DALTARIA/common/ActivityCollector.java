/*
 * Keeps one shared, synchronized list of live BaseActivity instances. The list is created eagerly
 * and reached only through getInstance.
 */
package com.peltano.DALTARIA.common;

import com.peltano.DALTARIA.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录当前存活的 Activity: BaseActivity adds itself in onCreate and removes itself in onDestroy.
 */
public class ActivityCollector {

    private static final ActivityCollector INSTANCE = new ActivityCollector();

    private final List<BaseActivity> activities = new ArrayList<>();

    private ActivityCollector() {
    }

    public static ActivityCollector getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(BaseActivity activity) {
        // The contains check keeps each activity listed at most once, so a repeated add changes
        // nothing and a single remove drops it.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(BaseActivity activity) {
        // Removing an activity that is not listed does nothing.
        activities.remove(activity);
    }
}
