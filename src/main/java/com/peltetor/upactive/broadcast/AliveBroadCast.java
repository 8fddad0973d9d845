/*
 * Ignores the intent's action and forwards every broadcast to UpActiveHelper.startCoreService, the
 * shared entry point for all wake-ups.
 */
package com.peltetor.upactive.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peltetor.upactive.util.UpActiveHelper;

/**
 * 开机和定时闹钟的唤醒广播
 */
public class AliveBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        UpActiveHelper.startCoreService(context);
    }
}
