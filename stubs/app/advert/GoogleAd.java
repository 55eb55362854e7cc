/*
 * Stand-in for the app's wrapper of an ad network's interstitial (app.advert.GoogleAd). No ad
 * service is reached: a load reports no fill after a short wait, as a network without an ad would.
 */
package app.advert;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * load never fills here: three seconds later, on the main looper, whichever listener is set then
 * gets no-fill.
 */
public class GoogleAd {
    /** The ad networks' code for "no ad to show". */
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final long NO_FILL_DELAY_MS = 3000;

    public interface GoogleAdListener {
        void onAdLoaded();

        void onAdClosed();

        void onAdFailedToLoad(int errorCode);
    }

    public GoogleAdListener listener;

    public GoogleAd(Activity activity) {
    }

    public void setAdListener(GoogleAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
            }
        }, NO_FILL_DELAY_MS);
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}
