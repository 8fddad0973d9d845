/*
 * Only the start and stop callbacks do any work, adjusting a counter and recomputing mAppQuit. The
 * flag is volatile, so a reader on another thread sees the latest value. Android calls these
 * lifecycle callbacks on the main thread.
 */
package com.peltetor.upactive.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities. mAppQuit is true while none is started, so it is true
 * before the first one starts.
 */
public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private int mStartedCount = 0;
    public volatile boolean mAppQuit = true;

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        mAppQuit = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedCount--;
        // Compares with <= 0 rather than == 0, so an unmatched stop still reads as quit. For
        // example, an activity started before registration takes the count from 0 to -1.
        mAppQuit = mStartedCount <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
