/*
 * Stand-in for the app's start-up ad manager (app.advert.boot.BootAdManager). No ad service is
 * reached: a start-up ad may always be tried, and the ad stand-in then reports no fill.
 */
package app.advert.boot;

import android.app.Activity;

/**
 * The constructor and release do nothing here.
 */
public class BootAdManager {
    public enum AdType { BOOT }

    public BootAdManager(Activity activity, AdType type) {
    }

    public static boolean canShowBootAd(Activity activity) {
        return true;
    }

    public void release() {
    }
}
