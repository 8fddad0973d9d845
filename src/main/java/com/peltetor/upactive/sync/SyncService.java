/*
 * Binds the system's sync manager to a SyncAdapter whose only work is to call
 * UpActiveHelper.startCoreService. Each sync of the account therefore becomes one more wake-up,
 * alongside the alarm and the job. The adapter is built once in onCreate with the application
 * context and shared by all binds.
 */
package com.peltetor.upactive.sync;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

import com.peltetor.upactive.util.UpActiveHelper;

/**
 * 账户同步的唤醒服务：每次同步都检查一次定时通知
 */
public class SyncService extends Service {
    private SyncAdapter mSyncAdapter;

    @Override
    public void onCreate() {
        mSyncAdapter = new SyncAdapter(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSyncAdapter.getSyncAdapterBinder();
    }

    static class SyncAdapter extends AbstractThreadedSyncAdapter {
        SyncAdapter(Context context) {
            // With autoInitialize true, the base class answers initialize-only sync requests
            // itself by marking the account syncable.
            super(context, true);
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
            // Runs on the adapter's own worker thread, which is why the sync test polls for the
            // posted notification.
            UpActiveHelper.startCoreService(getContext());
        }
    }
}
