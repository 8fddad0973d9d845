/*
 * Wraps one SharedPreferences file named "upactive" behind static typed getters and setters, plus
 * helpers that store per-notification show times. Each getter and setter first lazily opens the
 * file into a shared static field.
 */
package com.peltetor.upactive.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static SharedPreferences sp;
    /*获取sp*/
    public static void getSharedPreference(Context mContext){
        // Only the first call's context is used; later calls reuse the cached instance.
        if(sp == null){
            sp = mContext.getSharedPreferences("upactive",Context.MODE_PRIVATE);
        }
    }

    //存String
    public static void putString(Context mContext,String key,String value){
        getSharedPreference(mContext);
        // apply updates memory at once and writes to disk asynchronously, so a following get
        // already sees the value.
        sp.edit().putString(key, value).apply();
    }
    //取String
    public static String getString(Context mContext,String key,String defValue){
        getSharedPreference(mContext);
        return sp.getString(key, defValue);
    }

    //存int
    public static void putInt(Context mContext,String key,int value){
        getSharedPreference(mContext);
        sp.edit().putInt(key, value).apply();
    }
    //取int
    public static int getInt(Context mContext,String key,int defValue){
        getSharedPreference(mContext);
        return sp.getInt(key, defValue);
    }

    //存boolean
    public static void putBoolean(Context mContext,String key,boolean value){
        getSharedPreference(mContext);
        sp.edit().putBoolean(key, value).apply();
    }
    //取boolean
    public static boolean getBoolean(Context mContext,String key,boolean defValue){
        getSharedPreference(mContext);
        return sp.getBoolean(key, defValue);
    }

    //存Long
    public static void putLong(Context mContext,String key,Long value){
        getSharedPreference(mContext);
        // value is unboxed for the primitive putLong call, and getLong likewise unboxes defValue,
        // so neither may be null.
        sp.edit().putLong(key, value).apply();
    }
    //取long
    public static Long getLong(Context mContext,String key,Long defValue){
        getSharedPreference(mContext);
        return sp.getLong(key, defValue);
    }

    //删除
    public static void remove(Context mContext,String key){
        getSharedPreference(mContext);
        sp.edit().remove(key).apply();
    }

    public static void setNotificationShowTime(Context context, int notificationId, long currentTimeMillis) {
        // Keys are "noti_" plus the id, so id 0x0B uses "noti_11"; the getter returns 0 when no
        // time was ever stored.
        SpUtils.putLong(context, "noti_" + notificationId, currentTimeMillis);
    }

    public static long getNotificationShowTime(Context context, int notificationId) {
        return SpUtils.getLong(context, "noti_" + notificationId, 0L);
    }
}
