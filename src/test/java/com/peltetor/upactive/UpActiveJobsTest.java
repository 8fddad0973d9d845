/*
 * Runs the whole wake-up path under Robolectric. It checks what init registers (receiver,
 * lifecycle callbacks, sync account, periodic sync and job 2048), and that each wake-up source
 * posts the day's due notification once. It also checks that the notification's click and delete
 * intents reach NotificationBroadReceiver. Tests move the default time zone rather than the clock,
 * so local 12:30 is due and 15:30 is not. Statics in SpUtils, NotificationCentralizedManager and
 * UpActiveHelper are reset first because they survive from one test to the next.
 */
package com.peltetor.upactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.Intent;
import android.content.PeriodicSync;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;

import com.peltetor.upactive.bean.NotificationBean;
import com.peltetor.upactive.broadcast.AliveBroadCast;
import com.peltetor.upactive.broadcast.NotificationBroadReceiver;
import com.peltetor.upactive.schedule.ScheduleService;
import com.peltetor.upactive.sync.AuthenticatorService;
import com.peltetor.upactive.sync.SyncService;
import com.peltetor.upactive.util.MyActivityLifecycleCallbacks;
import com.peltetor.upactive.util.NotificationCentralizedManager;
import com.peltetor.upactive.util.SpUtils;
import com.peltetor.upactive.util.UpActiveFirebase;
import com.peltetor.upactive.util.UpActiveHelper;
import com.peltetor.upactive.util.UpActiveManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UpActiveJobsTest {
    /**
     * Captured when the test object is built, before any test moves the zone, so tearDown can put
     * it back.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    private Application app;
    private NotificationManager notificationManager;

    @Before
    public void setUp() {
        // The module's statics outlive Robolectric's per-test Application.
        ReflectionHelpers.setStaticField(SpUtils.class, "sp", null);
        ReflectionHelpers.setStaticField(NotificationCentralizedManager.class, "sNotificationManager", null);
        // Cleared so the once-only receiver registration starts fresh; otherwise the +1 receiver
        // check would depend on test order.
        ReflectionHelpers.setStaticField(UpActiveHelper.class, "sIsReceiverRegister", false);
        // A new callbacks object starts with mAppQuit true, so an activity left started by an
        // earlier test cannot block posting.
        ReflectionHelpers.setStaticField(UpActiveHelper.class, "sLifecycleCallbacks", new MyActivityLifecycleCallbacks());
        UpActiveHelper.FIREBASE = null;
        app = RuntimeEnvironment.getApplication();
        notificationManager = app.getSystemService(NotificationManager.class);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    /** Sets the default time zone so that local time now is about hour:minute. */
    private static void setLocalTime(int hour, int minute) {
        // Minute of the current UTC day, in 0..1439.
        long utcMinute = System.currentTimeMillis() / 60000 % (24 * 60);
        // Offset that moves that UTC minute to the wanted local minute, kept in 0..1439 by
        // floorMod. Example: wanting 12:30 at 20:00 UTC gives 750 - 1200 = -450, and floorMod
        // gives 990, so the zone is GMT+16:30.
        long offset = Math.floorMod(hour * 60 + minute - utcMinute, 24 * 60);
        // floorMod keeps the offset non-negative, so the "+" sign is always right; the result is
        // exact only to the minute of the call.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
    }

    /**
     * Day of week is read after setLocalTime, so it follows the shifted zone; index 0 is the entry
     * the 12:30 tests expect to be due.
     */
    private NotificationBean todaysFirst() {
        int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return NotificationCentralizedManager.getInstance(app).getNotificationBeanListByWeek(week).get(0);
    }

    private List<Notification> posted() {
        return shadowOf(notificationManager).getAllNotifications();
    }

    /**
     * Turns a string resource name into text by reading the int field of that name in R.string
     * through reflection.
     */
    private String text(String resName) {
        return app.getString((Integer) ReflectionHelpers.getStaticField(R.string.class, resName));
    }

    /**
     * Counts runtime-registered receivers whose object is an AliveBroadCast.
     */
    private long aliveReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver instanceof AliveBroadCast).count();
    }

    @Test
    public void initRegistersOnceAddsSyncAccountAndSchedulesJob() throws Exception {
        // Taken before init so that the later count shows only what init added.
        long manifestReceivers = aliveReceivers();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // A job with another id stands for the host app's own schedule, which init must leave
        // alone.
        JobInfo hostJob = new JobInfo.Builder(7, new ComponentName(app, Service.class)).setPeriodic(3600_000L).build();
        scheduler.schedule(hostJob);
        UpActiveManager.init(app, Activity.class, null);
        // Called twice to show init is idempotent: one extra receiver, one callbacks object, one
        // account, one periodic sync and one job 2048.
        UpActiveManager.init(app, Activity.class, null);

        assertEquals(manifestReceivers + 1, aliveReceivers());
        // Reads Application's private callbacks list to count registered
        // MyActivityLifecycleCallbacks.
        List<?> callbacks = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        assertEquals(1, callbacks.stream().filter(c -> c instanceof MyActivityLifecycleCallbacks).count());

        Account account = new Account(app.getString(R.string.app_name), app.getString(R.string.sync_account_type));
        String authority = app.getString(R.string.sync_account_authority);
        // The periodic sync appears asynchronously, so this polls for up to 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && ContentResolver.getPeriodicSyncs(account, authority).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, AccountManager.get(app).getAccountsByType(account.type).length);
        List<PeriodicSync> syncs = ContentResolver.getPeriodicSyncs(account, authority);
        assertEquals(1, syncs.size());
        // period is in seconds: 3600 s equals the job's 3,600,000 ms interval, one hour.
        assertEquals(3600, syncs.get(0).period);

        // The host app's own job stays.
        assertEquals(hostJob, scheduler.getPendingJob(7));
        // Exactly two pending jobs, id 7 and 2048, so init neither cancels other jobs nor adds
        // extra ones.
        assertEquals(2, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getPendingJob(2048);
        assertTrue(job.isPeriodic() && job.isPersisted());
        assertEquals(3600_000L, job.getIntervalMillis());
        assertEquals(ScheduleService.class.getName(), job.getService().getClassName());
    }

    @Test
    public void dueNotificationIsPostedWithItsTextsAndLogged() {
        setLocalTime(12, 30);
        UpActiveFirebase firebase = mock(UpActiveFirebase.class);
        // init runs the check itself, so the notification is already posted when it returns.
        UpActiveManager.init(app, Activity.class, firebase);

        NotificationBean bean = todaysFirst();
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals(text(bean.titleRes), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(text(bean.bodyRes), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Each notification gets its own channel, named from its id, and that channel must exist.
        assertEquals("notiChannelId" + bean.notificationId, notification.getChannelId());
        assertNotNull(notificationManager.getNotificationChannel(notification.getChannelId()));
        // Both events use the title resource name as their label.
        verify(firebase).logEvent("通知栏", "显示", bean.titleRes);
        verify(firebase).logEvent("通知_显示", "action", bean.titleRes);
    }

    @Test
    public void notificationRules() {
        // Over an hour from both of today's entries: nothing.
        setLocalTime(15, 30);
        // At 15:30 the check inside init finds nothing within the hour.
        UpActiveManager.init(app, Activity.class, null);
        assertEquals(0, posted().size());

        // Due, but an activity of the app is started: nothing.
        setLocalTime(12, 30);
        // setup() drives the activity to resumed, so one activity counts as started and mAppQuit
        // is false.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        UpActiveHelper.handleWork(app);
        assertEquals(0, posted().size());

        // Stopping it brings the count back to zero, so the same check now posts.
        activity.pause().stop();
        UpActiveHelper.handleWork(app);
        assertEquals(1, posted().size());

        // Not twice on one day.
        notificationManager.cancelAll();
        UpActiveHelper.handleWork(app);
        assertEquals(0, posted().size());
    }

    @Test
    public void alarmBroadcastAndScheduledJobPostTheDueNotification() {
        setLocalTime(15, 30);
        // init runs at 15:30 so it posts nothing itself; the clock then moves to 12:30, leaving
        // the wake-ups below to post.
        UpActiveManager.init(app, Activity.class, null);
        setLocalTime(12, 30);

        app.sendBroadcast(new Intent("com.peltetor.upactive.alarm"));
        // Idles the main looper so the broadcast reaches the receiver that init registered.
        shadowOf(app.getMainLooper()).idle();
        assertEquals(1, posted().size());

        notificationManager.cancelAll();
        // Removes the once-a-day mark left by the alarm's post, so the job is allowed to post
        // again.
        SpUtils.remove(app, "noti_" + todaysFirst().notificationId);
        // null params are enough because onStartJob never reads them.
        Robolectric.setupService(ScheduleService.class).onStartJob(null);
        assertEquals(1, posted().size());
    }

    @Test
    public void accountSyncPostsTheDueNotification() throws Exception {
        // Checks that the manifest maps the authenticator action to AuthenticatorService, which
        // the sync account type needs.
        Intent authenticator = new Intent("android.accounts.AccountAuthenticator").setPackage(app.getPackageName());
        assertEquals(AuthenticatorService.class.getName(),
                app.getPackageManager().queryIntentServices(authenticator, 0).get(0).serviceInfo.name);

        setLocalTime(12, 30);
        // Binding returns the adapter's ISyncAdapter binder, the same object the sync manager
        // would receive.
        IBinder binder = Robolectric.setupService(SyncService.class).onBind(new Intent("android.content.SyncAdapter"));
        Account account = new Account(app.getString(R.string.app_name), app.getString(R.string.sync_account_type));
        // Makes the binder call appear to come from the system UID, as the sync manager's call
        // would.
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager's call
        ISyncAdapter.Stub.asInterface(binder).startSync(null, app.getString(R.string.sync_account_authority), account, new Bundle());
        // The sync runs on the adapter's own thread, so this polls for up to 5 s.
        for (int i = 0; i < 100 && posted().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, posted().size());
    }

    @Test
    public void notificationClickOpensTargetAndClearOpensNothing() throws Exception {
        setLocalTime(12, 30);
        UpActiveFirebase firebase = mock(UpActiveFirebase.class);
        UpActiveManager.init(app, Activity.class, firebase);
        Notification notification = posted().get(0);
        String name = todaysFirst().titleRes;

        // Under Robolectric, sending the content intent only records an activity start; the next
        // line builds that activity from the recorded intent and runs its onCreate.
        notification.contentIntent.send();
        Robolectric.buildActivity(NotificationBroadReceiver.class, shadowOf(app).getNextStartedActivity()).create();
        // The start made by NotificationBroadReceiver in turn, which should be the target class
        // given to init.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        verify(firebase).logEvent("通知栏", "点击", name);
        verify(firebase).logEvent("通知_点击", "action", name);

        // The delete intent leads to the same activity with the cancel action.
        notification.deleteIntent.send();
        NotificationBroadReceiver cleared = Robolectric.buildActivity(NotificationBroadReceiver.class,
                shadowOf(app).getNextStartedActivity()).create().get();
        // Clearing starts no further activity, yet the activity still finishes.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(cleared.isFinishing());
        verify(firebase).logEvent("通知栏", "清除", name);
        verify(firebase).logEvent("通知_清除", "action", name);
    }
}
