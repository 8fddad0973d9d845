/*
 * Lets the host app plug in its own analytics; the overloads differ only in how many labels and
 * which number or Bundle go with an event. The tests pass both a mock and null to init.
 */
package com.peltetor.upactive.util;

import android.os.Bundle;

/**
 * 激活方案的打点接口，由接入的应用传入
 */
public interface UpActiveFirebase {
    void setUserProperty(String key, String val);

    void logEvent(String event1, String event2);

    void logEvent(String event1, String event2, String event3);

    void logEvent(String event, String event2, double v);

    void logEvent(String event, String event2, long id);

    void logEvent(String event1, String event2, String event3, double v);

    void logEvent(String event1, String event2, String event3, long id);

    void logEvent(String event1, long id);

    void logEvent(String event1, Bundle bundle);

    void logEvent(String event1, double v);
}
