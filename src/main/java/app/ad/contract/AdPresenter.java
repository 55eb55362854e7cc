/*
 * Contract for a startup-ad presenter: show the ad, count down, release.
 */
package app.ad.contract;

public interface AdPresenter {

    boolean showStartAd(int bootUpTime, int bootUpAgain);

    void startCountDown();

    void release();
}
