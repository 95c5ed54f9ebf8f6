package com.ag.messenger.end.pro.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the clicks on each app in the "click_app" preferences: the count under the package name,
 * the time of the last click under the package name plus "time".
 */
public class ClickTracker {

    public static void recordClick(Context context, String packageName) {
        SharedPreferences prefs = context.getSharedPreferences("click_app", Context.MODE_PRIVATE);
        prefs.edit()
                .putInt(packageName, prefs.getInt(packageName, 0) + 1)
                .putLong(packageName + "time", System.currentTimeMillis())
                .apply();
    }
}
