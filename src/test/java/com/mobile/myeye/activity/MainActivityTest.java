/*
 * Checks that the account and add-device entries of the main screen open their screens and that
 * back returns to it. open() and back() drive ActivityControllers through the lifecycle order
 * Android uses when one screen covers another. The main screen is paused and stopped around the
 * new screen's setup, and it is restarted and resumed before the covering screen stops. Both
 * helpers are public so other tests can reuse them.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import app.client.core.AppSession;

import com.lib.FunSDK;
import com.mobile.myeye.device.adddevice.view.AddDeviceActivity;
import com.xmeye.tabapro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the screen the main screen started over it, as Android does: the main screen is paused, then stopped. */
    public static <T extends Activity> ActivityController<T> open(ActivityController<MainActivity> main, Class<T> expected) {
        // The intent is the one the click recorded; asserting its class before building fails
        // early if the entry opened a different screen.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        main.pause();
        // The covering screen is set up between the pause and the stop of the main screen.
        ActivityController<T> screen = Robolectric.buildActivity(expected, next).setup();
        main.stop();
        idle();
        return screen;
    }

    /** Back from the screen to the main screen, which is restarted and resumed before the screen stops. */
    public static void back(ActivityController<MainActivity> main, ActivityController<? extends Activity> screen) {
        screen.get().onBackPressed();
        screen.pause();
        // The main screen resumes before the covering one is stopped and destroyed, so its resume
        // code runs while the other is only paused.
        main.restart().resume();
        screen.stop().destroy();
        idle();
        assertTrue(main.get().findViewById(R.id.tv_account).isShown());
    }

    @Test
    public void accountAndAddDeviceOpenOverTheMainScreenAndGoBackToIt() {
        FunSDK.loadState("{\"devices\":[{\"sn\":\"CAM01\",\"name\":\"Porch\",\"type\":0,\"user\":\"admin\",\"password\":\"\"}]}");
        // Clearing the singleton makes AppSession start fresh from the loaded state.
        AppSession.instance = null;
        // An empty scan result list is set so the Wi-Fi manager has results to hand the main
        // screen.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<ScanResult>());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        main.get().findViewById(R.id.tv_account).performClick();
        back(main, open(main, LoginPageActivity.class));

        main.get().findViewById(R.id.tv_add_device).performClick();
        back(main, open(main, AddDeviceActivity.class));
    }
}
