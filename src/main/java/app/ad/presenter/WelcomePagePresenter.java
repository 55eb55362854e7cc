/*
 * Runs a startup ad screen. showStartAd checks a config flag, a one-time guard and BootAdManager's
 * permission, then loads a GoogleAd. startCountDown ticks once a second on a single-thread daemon
 * scheduler and posts each decrement to the main thread so the view shows the seconds left. If the
 * ad loads while time remains, showAd stops the ticking and shows the ad. Closing the ad or
 * failing to load it sends the view to the main screen. The scheduler object is also the lock that
 * guards the paused flag against the countdown check, and release shuts it down and clears
 * adStarted.
 */
package app.ad.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.ad.contract.AdPresenter;
import app.ad.contract.WelcomeView;
import app.advert.GoogleAd;
import app.advert.boot.BootAdManager;
import app.util.ConfigUtils;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class WelcomePagePresenter implements AdPresenter {

    public WelcomeView view;
    public BootAdManager bootAd;
    public boolean adStarted;
    public GoogleAd googleAd;

    /**
     * Starting value only; loadGoogleAd resets it to 10 before any ad countdown.
     */
    public int countDown = 7;
    public ScheduledExecutorService scheduler;
    public boolean paused;

    public WelcomePagePresenter(WelcomeView view){
        this.view = view;
        initialize();
    }

    public final void initialize(){
        // Daemon threads keep the JVM from waiting on the ticking thread, and one thread keeps
        // ticks in order.
        scheduler = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder().namingPattern("ad-schedule-pool-%d").daemon(true).build());
        bootAd = new BootAdManager(view.getActivity(), BootAdManager.AdType.BOOT);
    }

    @Override
    public boolean showStartAd(int bootUpTime, int bootUpAgain) {
        if(!ConfigUtils.isSupported(view.getActivity(), "SUPPORT_START_UP_AD")){
            return false;
        }else if(adStarted){
            return false;
        }else if(bootAd == null){
            return false;
        }
        // Set before the canShowBootAd check, so a refused boot ad still blocks later calls until
        // release clears the flag.
        adStarted = true;
        if(!BootAdManager.canShowBootAd(view.getActivity()))
            return false;

        loadGoogleAd();
        return true;
    }

    public final void loadGoogleAd(){
        // With 10, the ticks show 10, 9, … 0, which is eleven updates; after the tick that shows 0
        // the value is -1 and the countdown stops.
        countDown = 10;
        googleAd = new GoogleAd(view.getActivity());
        googleAd.setAdListener(new GoogleAd.GoogleAdListener() {
            @Override
            public void onAdLoaded() {
                System.out.println("initGoogleAd:onAdLoaded");
                // After release has cleared adStarted, a late load is ignored and the ad is never
                // shown.
                if(adStarted){
                    showAd();
                }
            }
            @Override
            public void onAdClosed() {
                // Posting keeps navigation on the main thread, whichever thread delivered the
                // callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        view.navigateToMain();
                        stopCountDown();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("initGoogleAd:onAdFailedToLoad:"+errorCode);
                // A load failure takes the same path as a close, so the user still reaches the
                // main screen.
                onAdClosed();
            }
        });
        googleAd.load();
    }

    @Override
    public void startCountDown() {
        if(scheduler == null)
            return;
        // Resuming only clears the flag, and the existing task keeps ticking; if no time is left,
        // the view is shown 0 instead.
        if(this.paused){
            if(countDown > 0)
                setPaused(false);
            else
                view.updateCountDown(0);
        }else{
            // Replacing the executor leaves only one ticking task. Calling shutdownNow on an
            // executor that is already shut down, for example after stopCountDown, is allowed.
            scheduler.shutdownNow();
            scheduler = new ScheduledThreadPoolExecutor(1, new BasicThreadFactory.Builder().namingPattern("ad-schedule-pool-%d").daemon(true).build());
            scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    synchronized (scheduler){
                        if(!paused){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // Post-decrement shows the current value, so the log line
                                    // prints the value that comes next.
                                    view.updateCountDown(countDown--);
                                    Log.e("WelcomePagePresenter", "showAdCountDown:"+countDown);
                                    if(countDown < 0){
                                        stopCountDown();
                                    }
                                }
                            });
                        }
                    }
                }
            }, 0, 1000, TimeUnit.MILLISECONDS);
        }
    }

    public final void showAd(){
        synchronized (scheduler){
            // An ad that loads after the countdown has run out is not shown, and the close or
            // navigate path must come from elsewhere.
            if(countDown > 0){
                stopCountDown();
                googleAd.show();
            }
        }
    }

    public void setPaused(boolean paused){
        if(scheduler != null){
            synchronized (scheduler){
                // Holding the same lock as the tick task means a tick never sees the flag change
                // while it checks it.
                this.paused = paused;
            }
        }
    }

    public void stopCountDown() {
        if(scheduler == null)
            return;
        // The reference is kept, so a later startCountDown still passes its null check and builds
        // a fresh executor.
        scheduler.shutdownNow();
        this.paused = false;
    }

    @Override
    public void release() {
        if(scheduler != null){
            scheduler.shutdownNow();
            // Clearing the field makes later calls to startCountDown, stopCountDown and setPaused
            // do nothing.
            scheduler = null;
        }
        if(bootAd != null){
            bootAd.release();
        }
        this.adStarted = false;
    }

}
