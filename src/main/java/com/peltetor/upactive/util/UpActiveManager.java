package com.peltetor.upactive.util;

import android.app.Application;

/**
 * 激活方案管理器
 */
public class UpActiveManager {

    /**
     * 初始化激活唤醒方案
     * @param application 上下文
     * @param notiGotoCls 通知栏点击跳转的类
     * @param firebase 此激活方案所打点
     */
    public static void init(Application application, Class<?> notiGotoCls, UpActiveFirebase firebase){
        // Every call replaces the click target and firebase and restarts the account, service and
        // schedule setup.
        UpActiveHelper.init(application,notiGotoCls,firebase);

    }
}
