// Stand-in for the ad service's record of when each kind of ad last showed. The ad service is not
// rebuilt: see README. No ad ever shows here, so each time stays 0.
package com.ag.end.pro.ads;

import android.app.Activity;
import android.content.Context;

public class AdTimestamps {

    public static long getLastInterstitialTime(Activity activity) {
        return get(activity, "interstitial");
    }

    public static long getLastBannerTime(Activity activity) {
        return get(activity, "banner");
    }

    public static long getLastSettingsAdTime(Activity activity) {
        return get(activity, "settings");
    }

    private static long get(Activity activity, String kind) {
        return activity.getSharedPreferences("ad_timestamps", Context.MODE_PRIVATE).getLong(kind, 0);
    }
}
