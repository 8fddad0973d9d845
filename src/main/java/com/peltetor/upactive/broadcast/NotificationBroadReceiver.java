/*
 * Receives a notification's content and delete intents. It reads the action, opens the host's
 * chosen activity only for the goto action, and logs two events for either action. It finishes
 * inside onCreate in every case.
 */
package com.peltetor.upactive.broadcast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peltetor.upactive.util.UpActiveHelper;

/**
 * 通知栏点击和清除的落点：点击时打开 UpActiveHelper.sNotiGotoCls，两者都打点，然后关闭
 */
public class NotificationBroadReceiver extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Carries the title resource name, which the tests compare with titleRes, and is passed
        // unchanged to the events, even if null.
        String name = intent.getStringExtra("notificationName");
        if ("com.peltetor.upactive.notification.goto".equals(intent.getAction())) {
            Intent gotoIntent = new Intent(this, UpActiveHelper.sNotiGotoCls);
            // The flag is set because the target is started from an activity that finishes at
            // once; the tests check it.
            gotoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(gotoIntent);
            UpActiveHelper.getFireBase().logEvent("通知栏", "点击", name);
            UpActiveHelper.getFireBase().logEvent("通知_点击", "action", name);
        } else if ("com.peltetor.upactive.notification.cancel".equals(intent.getAction())) {
            UpActiveHelper.getFireBase().logEvent("通知栏", "清除", name);
            UpActiveHelper.getFireBase().logEvent("通知_清除", "action", name);
        }
        // Reached for any action, including unknown ones, which log no event.
        finish();
    }
}
