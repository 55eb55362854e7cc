/*
 * Contract for the welcome screen driven by the ad presenter.
 */
package app.ad.contract;

import android.app.Activity;

public interface WelcomeView {

    void updateCountDown(int countDown);

    void navigateToMain();

    Activity getActivity();
}
