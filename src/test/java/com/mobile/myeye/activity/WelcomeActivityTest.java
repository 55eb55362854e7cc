/*
 * Checks the welcome page's count-down. It starts at 10. When the ad has no fill the page moves on
 * to MainActivity and finishes, pausing stops the count and resuming starts it again, and reaching
 * zero twice starts MainActivity only once.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.xmeye.tabapro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Sleeps in real time and then runs whatever the main looper has due, so work posted during
     * the sleep is done before the test asserts.
     */
    static void waitForTicks(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String countDown(WelcomeActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_count_down)).getText().toString();
    }

    @Test
    public void showsCountDownThenMainScreenWhenTheAdHasNoFill() throws Exception {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitForTicks(300);
        assertEquals("10", countDown(activity));

        // Three seconds of looper time are enough to reach the main screen, although the count had
        // only just shown 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pausedCountDownStopsAndResumes() throws Exception {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitForTicks(300);
        // While paused, 1.5 s pass and the count still reads 10.
        controller.pause();
        waitForTicks(1500);
        assertEquals("10", countDown(controller.get()));

        controller.resume();
        waitForTicks(1300);
        // After 1.3 s resumed, at least one tick must have brought the count below 10.
        assertTrue(Integer.parseInt(countDown(controller.get())) < 10);
    }

    @Test
    public void countDownAtZeroOpensMainOnce() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Calling it twice with 0 checks that only one start is recorded; the second
        // getNextStartedActivity returns null.
        activity.updateCountDown(0);
        activity.updateCountDown(0);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
