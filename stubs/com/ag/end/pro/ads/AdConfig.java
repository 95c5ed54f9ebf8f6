// Stand-in for the ad service's configuration. The ad service is not rebuilt: see README.
package com.ag.end.pro.ads;

public class AdConfig {
    // Seconds between two ads: the one setting of this stand-in.
    private static final String INTERVAL_SECONDS = "30";

    public static String getIntervalSeconds() {
        return INTERVAL_SECONDS;
    }
}
