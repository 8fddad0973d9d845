package com.peltetor.upactive.util;

import android.os.Bundle;
import android.util.Log;

/**
 * Debug implementation that writes events to logcat under TAG. setUserProperty and every overload
 * taking a double, plus the three-string overload taking a long, do nothing, so those events never
 * appear in the log.
 */
public class DebugFireBase implements UpActiveFirebase {
    public static final String TAG = "DebugFireBase";

    @Override
    public void setUserProperty(String key, String val) {

    }

    @Override
    public void logEvent(String event1, String event2) {
        Log.d(TAG, event1 + "=" + event2);
    }

    @Override
    public void logEvent(String event1, String event2, String event3) {
        Log.d(TAG, event1 + "=" + event2 + "," + event3);
    }

    @Override
    public void logEvent(String event, String event2, double v) {

    }

    @Override
    public void logEvent(String event, String event2, long id) {
        Log.d(TAG, event + "=" + event2 + "," + id);
    }

    @Override
    public void logEvent(String event1, String event2, String event3, double v) {

    }

    @Override
    public void logEvent(String event1, String event2, String event3, long id) {

    }

    @Override
    public void logEvent(String event1, long id) {
        Log.d(TAG, event1 + "=" + id);
    }

    @Override
    public void logEvent(String event1, Bundle bundle) {
        Log.d(TAG, event1 + "=" + bundle);
    }

    @Override
    public void logEvent(String event1, double v) {

    }
}
