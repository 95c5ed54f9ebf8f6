// Stand-in for the ad service's interstitials. The ad service is not rebuilt: see README. It has
// no ad to show; an ad shown before opening an app opens that app at once.
package com.ag.end.pro.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

public class InterstitialAdManager {
    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public void showAd(Context context, int placement) {
    }

    public void showAd(Activity activity, RelativeLayout container, int placement) {
    }

    // Shows the ad, then opens packageName's launcher activity.
    public void showAd(Activity activity, int placement, String packageName) {
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
        }
    }
}
