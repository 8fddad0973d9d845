/*
 * Keeps a periodic wake-up running and, on each wake, may show one scheduled notification while
 * the app is not in use. init stores the notification click target and the analytics object,
 * registers lifecycle callbacks and a receiver, then sets up a sync account with periodic sync,
 * runs handleWork at once, and schedules a repeating job (or an alarm before Lollipop) every
 * WAKE_INTERVAL. handleWork reads the day's notification list from NotificationCentralizedManager
 * and acts only when the lifecycle callbacks report mAppQuit. It records each shown notification's
 * time through SpUtils so the same-day check can skip it later. Logging happens only when a marker
 * file exists on external storage.
 */
package com.peltetor.upactive.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.dorsarix.solitaire.free.BuildConfig;
import com.peltetor.upactive.R;
import com.peltetor.upactive.bean.NotificationBean;
import com.peltetor.upactive.broadcast.AliveBroadCast;
import com.peltetor.upactive.schedule.ScheduleService;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

public class UpActiveHelper {

    private static final String TAG = UpActiveHelper.class.getSimpleName();
    /**
     * Set inside registerSystemReceiver, so the callbacks and receiver are registered once per
     * process even if init runs again.
     */
    private static boolean sIsReceiverRegister = false;

    public static UpActiveFirebase FIREBASE;

    public static Class<?> sNotiGotoCls;

    private static long sLastStartServiceTime = 0;

    private static MyActivityLifecycleCallbacks sLifecycleCallbacks =
            new MyActivityLifecycleCallbacks();

    /**
     * Debug builds get 900,000 / 15 = 60,000 ms, which is one minute. Release builds (DEBUG is
     * false here) get 3,600,000 ms, which is one hour.
     */
    private static final long WAKE_INTERVAL = BuildConfig.DEBUG ? AlarmManager.INTERVAL_FIFTEEN_MINUTES / 15 : AlarmManager.INTERVAL_HOUR ;

    public static void init(Application application,Class<?> notiGotoCls,UpActiveFirebase firebase){
        sNotiGotoCls = notiGotoCls;
        FIREBASE = firebase;
        // Only the registration is guarded. The account, the immediate work and the schedule are
        // redone on every init call.
        if (!sIsReceiverRegister){
            application.registerActivityLifecycleCallbacks(sLifecycleCallbacks);
            registerSystemReceiver(application);
        }
        addAccount(application);
        startCoreService(application);
        startScheduleService(application);
    }

    private static void registerSystemReceiver(Context context){
        sIsReceiverRegister = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BOOT_COMPLETED");
        intentFilter.addAction("com.peltetor.upactive.alarm");
        AliveBroadCast aliveBroadCast = new AliveBroadCast();
        // Listens for the same custom action that the pre-Lollipop alarm intent carries.
        context.registerReceiver(aliveBroadCast,intentFilter);
    }

    private static void addAccount(Context context){
        // Runs on a new thread so init is not blocked. Any exception is printed and dropped.
        new Thread(()->{
            try {
                log(TAG,"addAccount");
                // 添加一个账户类型
                AccountManager am = AccountManager.get(context);
                String accountType = context.getString(R.string.sync_account_type);
                String authority = context.getString(R.string.sync_account_authority);
                Account[] accountsByType = am.getAccountsByType(accountType);
                Account account = new Account(context.getString(R.string.app_name), accountType);
                // The account is added only when none of this type exists. The sync settings below
                // are still reapplied on every call, to an account named after app_name.
                if (accountsByType.length==0) {
                    am.addAccountExplicitly(account, "", null);

                }
                ContentResolver.setIsSyncable(account, authority, 1);//设置是否可以同步
                ContentResolver.setMasterSyncAutomatically(true);//设置是否自动同步
                ContentResolver.setSyncAutomatically(account, authority, true);
                // addPeriodicSync takes seconds, so the hourly interval becomes 3600.
                ContentResolver.addPeriodicSync(account, authority, new Bundle(), WAKE_INTERVAL / 1000);
                ContentResolver.requestSync(account, authority, new Bundle());

            }catch (Exception e){
                e.printStackTrace();
            }
        }).start();
    }


    public static void startCoreService(Context context){
        if(context == null){
            return;
        }
        handleWork(context);
    }

    private static void startScheduleService(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            log(TAG,"开启 JobService 定时");
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Removes only this module's job 2048 before scheduling it again.
            jobScheduler.cancel(2048);
            // Reusing id 2048 means this schedule takes the place of the one cancelled just above.
            JobInfo.Builder builder = new JobInfo.Builder(2048, new ComponentName(context.getPackageName(), ScheduleService.class.getName()));
            builder.setPeriodic(WAKE_INTERVAL);
            builder.setPersisted(true);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            // schedule returns RESULT_FAILURE (0) on failure, so a non-positive result is logged.
            if (jobScheduler.schedule(builder.build()) <= 0) {
                log(TAG,"schedule error！");
            }
        } else {
            log(TAG,"开启 AlarmManager 定时");
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AliveBroadCast.class);
            intent.setAction("com.peltetor.upactive.alarm");
            intent.setComponent(new ComponentName(context.getPackageName(),"com.peltetor.upactive.broadcast.AliveBroadCast"));
            // The fixed request code 1024 with FLAG_UPDATE_CURRENT yields a matching
            // PendingIntent. That lets cancel drop any earlier alarm before it is set again.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1024, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
            final long triggerTimeAtMillis = SystemClock.elapsedRealtime() + WAKE_INTERVAL;
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTimeAtMillis, WAKE_INTERVAL, pendingIntent);
        }
    }

    public static void handleWork(Context context) {
        log(TAG,"handleWork");
        Calendar calendar = Calendar.getInstance();
        List<NotificationBean> notificationBeanList =NotificationCentralizedManager.getInstance(context).getNotificationBeanListByWeek(calendar.get(Calendar.DAY_OF_WEEK));
        // Nothing is shown while mAppQuit is false, even if a notification is due.
        if (notificationBeanList != null && notificationBeanList.size() > 0 && sLifecycleCallbacks.mAppQuit) {
            for (NotificationBean notificationBean : notificationBeanList) {
                // Converts the time to seconds since midnight, e.g. 14:30:05 gives (14*60+30)*60+5
                // = 52205.
                int nowTime = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 60 + calendar.get(Calendar.SECOND);
                int notificationTime = (notificationBean.hour * 60 + notificationBean.minute) * 60 + notificationBean.second;
                long timeInter = notificationTime - nowTime;
                // The notification must fall within one hour either side of now and must not have
                // been shown today. For example, 15:00:00 against a current time of 14:30:05 gives
                // 54000-52205 = 1795, which passes. The difference does not wrap around midnight,
                // so 00:10 against 23:50 gives 85200 and fails.
                if (Math.abs(timeInter) < 3600 && !TimeUtils.isSameDay(System.currentTimeMillis(), SpUtils.getNotificationShowTime(context, notificationBean.notificationId))) {
                    boolean flag = NotificationCentralizedManager.getInstance(context).showNotification(notificationBean,"");
                    if(flag){
                        log(TAG, "显示通知栏成功");
                        SpUtils.setNotificationShowTime(context, notificationBean.notificationId,System.currentTimeMillis());
                        // Stops after the first notification shown, so at most one appears per
                        // call. A failed show moves on to the next bean.
                        break;
                    }else {
                        log(TAG, "显示通知栏失败");
                    }
                }else {
                    log(TAG, "触发通知栏条件失败，时间差:"+Math.abs(timeInter)+"  是否已经显示过:"+TimeUtils.isSameDay(System.currentTimeMillis(), SpUtils.getNotificationShowTime(context, notificationBean.notificationId)));
                }
            }
        }
    }

    /**
     * Falls back to a DebugFireBase when init never ran or was given null, so callers never
     * receive null.
     */
    public static UpActiveFirebase getFireBase(){
        if(FIREBASE==null){
            FIREBASE= new DebugFireBase();
        }
        return FIREBASE;
    }

    public static void log(String tag,String content) {
        String TAGS = "upactive---->:"+tag;
        // Without the marker file nothing is logged. When it exists, one device model logs at
        // error level and all others log at debug level.
        if(new File(Environment.getExternalStorageDirectory()+ "/adsplugin_test_mode").exists()){
            if("DIG-AL00".equals(Build.MODEL)){
                Log.e(TAGS, content);
            }else{
                Log.d(TAGS, content);
            }
        }
    }

    /**
     * 关闭系统状态栏
     */
    public static void collapseStatusBar(Context context) {
        // A missing status bar service returns quietly. Any reflection failure below is printed
        // and ignored.
        Object statusBarManager = context.getSystemService("statusbar");
        if (statusBarManager == null) {
            return;
        }
        try {
            Method collapse;
            Class<?> statusBarManagerClass = Class.forName("android.app.StatusBarManager");

            // The method is chosen by SDK level: collapse up to Jelly Bean (API 16),
            // collapsePanels on later versions.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarManagerClass.getMethod("collapse");
            } else {
                collapse = statusBarManagerClass.getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(statusBarManager);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface WorkInterface{
        void doWork();
    }

}
