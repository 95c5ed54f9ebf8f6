/*
 * Runs as a local bound service that hands itself out through a Binder and builds lists of
 * launchable apps on request. For each package, getApps merges the launcher activities from
 * PackageManager, the click count kept in the click_app preferences, and the last-used time from
 * usage stats aggregated over the past year. getClickApps filters that list; both rebuild it on
 * each call, so results match the preferences and installs at call time.
 */
package com.ag.messenger.end.pro.cserviceag;

import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;

import com.ag.messenger.end.pro.util.ChatAppBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A local bound service that serves the launchable apps with their click counts (kept by
 * ClickTracker) and last-used times (usage stats over the last year). Both are read afresh on
 * each call.
 */
public class LocalAppDataService extends Service {
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        /**
         * Returns the outer instance, so a client in the same process can cast the binder and call
         * getApps directly.
         */
        public LocalAppDataService getService() {
            return LocalAppDataService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // 所有可启动的应用，每个应用一项
    public List<ChatAppBean> getApps() {
        PackageManager pm = getPackageManager();
        SharedPreferences clickPrefs = getSharedPreferences("click_app", MODE_PRIVATE);
        Map<String, UsageStats> usage = getUsageStats();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ChatAppBean> apps = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            // Set.add is false for a repeated package, so an app with several launcher activities
            // gets one entry, from the first one the query lists.
            if (seen.add(packageName)) {
                UsageStats stats = usage.get(packageName);
                // For example, a package clicked twice with no usage stats gives clickCount 2 and
                // lastTime 0.
                apps.add(new ChatAppBean(info.loadLabel(pm).toString(), info.loadIcon(pm), packageName,
                        clickPrefs.getInt(packageName, 0), stats == null ? 0 : stats.getLastTimeUsed()));
            }
        }
        return apps;
    }

    // 点击过的应用
    public List<ChatAppBean> getClickApps() {
        List<ChatAppBean> clicked = new ArrayList<>();
        for (ChatAppBean app : getApps()) {
            if (app.getClickCount() > 0) {
                clicked.add(app);
            }
        }
        return clicked;
    }

    // 1年内各应用的使用情况
    private Map<String, UsageStats> getUsageStats() {
        Calendar calendar = Calendar.getInstance();
        long endTime = calendar.getTimeInMillis();
        // The window starts one calendar year before now.
        calendar.add(Calendar.YEAR, -1);
        UsageStatsManager manager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        return manager.queryAndAggregateUsageStats(calendar.getTimeInMillis(), endTime);
    }
}
