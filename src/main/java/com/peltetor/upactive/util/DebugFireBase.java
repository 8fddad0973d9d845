/*
 * Debug implementation of UpActiveFirebase: each property or event call becomes one Log.d line,
 * with the first argument joined to the second by "=" and any later values following
 * comma-separated. Nothing is sent anywhere else.
 */
package com.peltetor.upactive.util;

import android.os.Bundle;
import android.util.Log;

/**
 * Debug implementation that writes every event to logcat under TAG.
 */
public class DebugFireBase implements UpActiveFirebase {
    public static final String TAG = "DebugFireBase";

    @Override
    public void setUserProperty(String key, String val) {
        Log.d(TAG, key + "=" + val);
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
        Log.d(TAG, event + "=" + event2 + "," + v);
    }

    @Override
    public void logEvent(String event, String event2, long id) {
        Log.d(TAG, event + "=" + event2 + "," + id);
    }

    /**
     * For example, logEvent("open", "home", "tab", 2.5) logs "open=home,tab,2.5"; a null argument
     * appears as the text "null" through string concatenation.
     */
    @Override
    public void logEvent(String event1, String event2, String event3, double v) {
        Log.d(TAG, event1 + "=" + event2 + "," + event3 + "," + v);
    }

    @Override
    public void logEvent(String event1, String event2, String event3, long id) {
        Log.d(TAG, event1 + "=" + event2 + "," + event3 + "," + id);
    }

    @Override
    public void logEvent(String event1, long id) {
        Log.d(TAG, event1 + "=" + id);
    }

    @Override
    public void logEvent(String event1, Bundle bundle) {
        // The bundle is printed in its toString form.
        Log.d(TAG, event1 + "=" + bundle);
    }

    @Override
    public void logEvent(String event1, double v) {
        Log.d(TAG, event1 + "=" + v);
    }
}
