// Stand-in for the ad service's banners. The ad service is not rebuilt: see README. It has no
// banner to show, so the container stays empty.
package com.ag.end.pro.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class BannerAdManager {
    private static final BannerAdManager INSTANCE = new BannerAdManager();

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public void loadBanner(Context context, RelativeLayout container) {
    }
}
