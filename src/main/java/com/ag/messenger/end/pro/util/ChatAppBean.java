/*
 * Immutable record of one launchable app: label, icon, package name, click count and last-used
 * time, built by LocalAppDataService and read only through getters.
 */
package com.ag.messenger.end.pro.util;

import android.graphics.drawable.Drawable;

// 应用信息
public class ChatAppBean {
    private final String name;
    private final Drawable icon;
    private final String packageName;
    // 点击次数
    private final int clickCount;
    // 最后使用时间，没有时为0
    private final long lastTime;

    /**
     * Stores each value as given, with no checks; clickCount 0 marks an app with no recorded
     * click.
     */
    public ChatAppBean(String name, Drawable icon, String packageName, int clickCount, long lastTime) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
        this.clickCount = clickCount;
        this.lastTime = lastTime;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getClickCount() {
        return clickCount;
    }

    public long getLastTime() {
        return lastTime;
    }
}
