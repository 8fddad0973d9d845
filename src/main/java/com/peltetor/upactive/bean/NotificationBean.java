/*
 * Plain mutable record for one scheduled notification: the constructor only copies its seven
 * arguments into the public fields, which callers then read directly.
 */
package com.peltetor.upactive.bean;

/**
 * 一条定时通知：星期（Calendar 常量）、通知 id、标题和内容的 string 资源名、显示的时分秒
 */
public class NotificationBean {
    public int week;
    public int notificationId;
    /**
     * Holds a resource name, not an id; the tests turn it into text by looking up the same-named
     * field of R.string.
     */
    public String titleRes;
    public String bodyRes;
    public int hour;
    public int minute;
    public int second;

    public NotificationBean(int week, int notificationId, String titleRes, String bodyRes, int hour, int minute, int second) {
        this.week = week;
        this.notificationId = notificationId;
        this.titleRes = titleRes;
        this.bodyRes = bodyRes;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }
}
