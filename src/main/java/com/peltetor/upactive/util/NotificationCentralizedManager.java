/*
 * Builds and posts the app's day-of-week notifications from a fixed static table of beans, holding
 * the application context in a lazily created singleton. Callers pick beans with
 * getNotificationBeanListByWeek and pass each one to showNotification. That method has
 * createNotification resolve the title and body from string resource names, create a
 * per-notification channel on Android 8+ and attach click and dismiss PendingIntents. After
 * posting, it records two analytics events through UpActiveHelper. Each PendingIntent carries the
 * notification id, the title resource name and the caller's flag as extras.
 */
package com.peltetor.upactive.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.peltetor.upactive.R;
import com.peltetor.upactive.bean.NotificationBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NotificationCentralizedManager {
    /**
     * Holds two entries per weekday, keyed by Calendar.DAY_OF_WEEK constants. Every id is
     * distinct, so posting one entry replaces only an earlier post of that same entry. The two
     * entries of a day differ only in id, resource names and the fifth argument (12 versus 18).
     */
    private static List<NotificationBean> sList = new ArrayList<>();

    static {
        //周一
        sList.add(new NotificationBean(Calendar.MONDAY, 0x0B, "monday_title1", "monday_body1", 12, 30, 0));
        sList.add(new NotificationBean(Calendar.MONDAY, 0x0C, "monday_title2", "monday_body2", 18, 30, 0));
        //周二
        sList.add(new NotificationBean(Calendar.TUESDAY, 0x15, "tuesday_title1", "tuesday_body1", 12, 30, 0));
        sList.add(new NotificationBean(Calendar.TUESDAY, 0x16, "tuesday_title2", "tuesday_body2", 18, 30, 0));
        //周三
        sList.add(new NotificationBean(Calendar.WEDNESDAY, 0x1F, "wednesday_title1", "wednesday_body1", 12, 30, 0));
        sList.add(new NotificationBean(Calendar.WEDNESDAY, 0x20, "wednesday_title2", "wednesday_body2", 18, 30, 0));
        //周四
        sList.add(new NotificationBean(Calendar.THURSDAY, 0x29, "thursday_title1", "thursday_body1", 12, 30, 0));
        sList.add(new NotificationBean(Calendar.THURSDAY, 0x2A, "thursday_title2", "thursday_body2", 18, 30, 0));
        //周五
        sList.add(new NotificationBean(Calendar.FRIDAY, 0x33, "friday_title1", "friday_body1", 12, 30, 0));
        sList.add(new NotificationBean(Calendar.FRIDAY, 0x34, "friday_title2", "friday_body2", 18, 30, 0));
        //周六
        sList.add(new NotificationBean(Calendar.SATURDAY, 0x3D, "saturday_title1", "saturday_body1", 12, 30, 0));
        sList.add(new NotificationBean(Calendar.SATURDAY, 0x3E, "saturday_title2", "saturday_body2", 18, 30, 0));
        //周日
        sList.add(new NotificationBean(Calendar.SUNDAY, 0x47, "sunday_title1", "sunday_body1", 12, 30, 0));
        sList.add(new NotificationBean(Calendar.SUNDAY, 0x48, "sunday_title2", "sunday_body2", 18, 30, 0));
    }

    private static NotificationCentralizedManager sNotificationManager;
    private Context mContext;

    /**
     * Later calls return the first instance and ignore their context argument; storing
     * getApplicationContext keeps the singleton from holding an Activity.
     */
    public static NotificationCentralizedManager getInstance(Context context) {
        if (sNotificationManager == null) {
            synchronized (NotificationCentralizedManager.class) {
                if (sNotificationManager == null) {
                    sNotificationManager = new NotificationCentralizedManager(context.getApplicationContext());
                }
            }
        }
        return sNotificationManager;
    }

    private NotificationCentralizedManager(Context context) {
        this.mContext = context;
    }

    /**
     * Returns false when the bean is null or when notify or either analytics call throws. The
     * analytics events are logged only after notify returned.
     */
    public boolean showNotification(NotificationBean notificationBean, String flag) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = createNotification(manager, notificationBean, flag);
        if (notification == null) {
            return false;
        }

        try {
            manager.notify(notificationBean.notificationId, notification);
            //通知打点，在通知栏显示的时候
            UpActiveHelper.getFireBase().logEvent("通知栏", "显示", notificationBean.titleRes);
            UpActiveHelper.getFireBase().logEvent("通知_显示", "action", notificationBean.titleRes);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 生成通知实体
     */
    @SuppressLint("ObsoleteSdkInt")
    private Notification createNotification(NotificationManager manager, NotificationBean bean, String flag) {
        if (bean == null) {
            return null;
        }

        CharSequence title = getTitleStringByResName(bean.titleRes);
        CharSequence body = getStringByResName(bean.bodyRes);
        PendingIntent gotoPendingIntent = createGotoPendingIntent(bean.notificationId, bean.titleRes, flag);
        PendingIntent cancelPendingIntent = createCancelPendingIntent(bean.notificationId, bean.titleRes, flag);
        // The channel id is unique per notification id, while the channel name comes from the week
        // value, so both channels of one day share a name; for Monday, Calendar.MONDAY is 2,
        // giving "notiChannelName2".
        String notificationChannelId = "notiChannelId" + bean.notificationId;
        String notificationChannelName = "notiChannelName" + bean.week;
        // Channels exist only from Android 8, where the builder's channel id must name a created
        // channel or the notification is not shown. Creating a channel whose id already exists
        // does not reset settings the user changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, notificationChannelId);
        // Max priority governs display before Android 8, where no channel carries an importance.
        // The content intent fires on tap, and auto-cancel then removes the notification; the
        // delete intent fires when the user clears it.
        builder.setSmallIcon(R.mipmap.noti_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setChannelId(notificationChannelId)
                .setTicker("")
                .setContentIntent(gotoPendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setPriority(Notification.PRIORITY_MAX)
                .setDeleteIntent(cancelPendingIntent);


        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        return notification;
    }

    /**
     * 点击通知栏消息跳转
     */
    private PendingIntent createGotoPendingIntent(int notificationId, CharSequence titleRes, CharSequence flag) {
        Intent intent = new Intent("com.peltetor.upactive.notification.goto");
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("notificationName", titleRes);
        intent.putExtra("notificationValue", flag);
        intent.setComponent(new ComponentName(mContext.getPackageName(), "com.peltetor.upactive.broadcast.NotificationBroadReceiver"));
        // The request code is the current time truncated to int, so successive calls normally get
        // distinct PendingIntents, and FLAG_UPDATE_CURRENT does not overwrite an earlier
        // notification's extras. FLAG_IMMUTABLE is passed only from Android 6, where that constant
        // was added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * 通知栏消息被清除
     */
    private PendingIntent createCancelPendingIntent(int notificationId, CharSequence titleRes, CharSequence flag) {
        // Same extras and target component as the click intent; the different action string keeps
        // the two PendingIntents distinct even when both are created in the same millisecond.
        Intent intent = new Intent("com.peltetor.upactive.notification.cancel");
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("notificationName", titleRes);
        intent.putExtra("notificationValue", flag);

        intent.setComponent(new ComponentName(mContext.getPackageName(), "com.peltetor.upactive.broadcast.NotificationBroadReceiver"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getActivity(mContext, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * 通过string的资源名称获取字符串内容
     *
     * @param resName 资源名称
     */
    public String getStringByResName(String resName) {
        // getIdentifier returns 0 for an unknown name, and the name itself is then shown as text;
        // a missing "monday_body1" appears literally.
        int strId = mContext.getResources().getIdentifier(resName, "string", mContext.getPackageName());
        if (strId == 0)
            return resName;
        String string = mContext.getResources().getString(strId);
        // Below Android 8 the listed emoji are removed and the result is trimmed, so a string that
        // began with an emoji and a space starts with its first word.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            //低于android8时去掉emoji
            string = string.replaceAll("[🔥😄🧩📣📢🌟🌺🌼😍🌸🎁🎉💰👑🏅🌈⏰🚀🏡🖼🤩🧐🤯😪👀🌹💪😂🏆👏😺🏖💡🤖🤣🤔👍🎈]","");
            // 过滤掉首尾空格
            string = string.trim();
        }
        return string;
    }


    /**
     * 通过string的资源名称获取字符串内容-提前title
     *
     * @param resName 资源名称
     */
    public String getTitleStringByResName(String resName) {
        int strId = mContext.getResources().getIdentifier(resName, "string", mContext.getPackageName());
        // Unlike the body lookup, a missing title falls back first to the app_name string and only
        // then to the raw resource name.
        if (strId == 0) {
            strId = mContext.getResources().getIdentifier("app_name", "string", mContext.getPackageName());
            if (strId == 0) {
                return resName;
            }
        }
        String string = mContext.getResources().getString(strId);
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            //低于android8时去掉emoji
            string = string.replaceAll("[🔥😄🧩📣📢🌟🌺🌼😍🌸🎁🎉💰👑🏅🌈⏰🚀🏡🖼🤩🧐🤯😪👀🌹💪😂🏆👏😺🏖💡🤖🤣🤔👍🎈]","");
            // 过滤掉首尾空格
            string = string.trim();
        }
        return string;
    }

    public List<NotificationBean> getNotificationBeanListByWeek(int week) {
        // week is compared with the Calendar.DAY_OF_WEEK values in the table, so Calendar.MONDAY
        // yields its two beans in table order and any value outside 1..7 yields an empty list. The
        // list is new, but the beans are the shared table entries.
        List<NotificationBean> targetList = new ArrayList<>();
        for (NotificationBean notificationBean : sList) {
            if (notificationBean.week == week) {
                targetList.add(notificationBean);
            }
        }
        return targetList;
    }
}
