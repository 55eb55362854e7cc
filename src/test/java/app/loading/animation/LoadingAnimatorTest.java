/*
 * Drives the loading bar animations on a paused Robolectric choreographer, so frames come only
 * when the test moves the clock. after moves the clock in 10 ms steps and returns a snapshot of
 * the five bar fractions. The tests check the loading dialog's bars, the staggered grow-and-shrink
 * cycle of DelayedRectAnimator, and the range covered by RandomRectAnimator; after cancel or
 * dismiss, moving the clock further must leave the fractions unchanged.
 */
package app.loading.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ui.dialog.LoadingDialog;

import com.mobile.myeye.activity.MainActivity;
import com.ui.controls.rectloadingview.RectLoadingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingAnimatorTest {

    @Before
    public void pauseFrames() {
        // Frames come only as the clock is moved, or the endless animations would move it forever.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * ms is rounded up to whole 10 ms steps; the clone keeps the returned snapshot from sharing
     * storage with the view's array.
     */
    static float[] after(RectLoadingView view, long ms) {
        // A paused choreographer gives one frame per move of the clock: move it a frame at a time.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return view.getFractions().clone();
    }

    @Test
    public void loadingDialogMovesItsBarsWhileShown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoadingDialog.show(activity);
        RectLoadingView view = LoadingDialog.loadingView;
        float[] first = after(view, 600);
        // After 600 ms the first bar is higher than the last, so the dialog's bars are staggered
        // and moving.
        assertTrue(first[0] > first[4]);

        LoadingDialog.dismiss();
        // The first 100 ms after dismiss let the bars settle; after that, 500 ms more must leave
        // them exactly the same.
        float[] stopped = after(view, 100);
        assertArrayEquals(stopped, after(view, 500), 0f);
    }

    @Test
    public void delayedBarsGrowInTurnShrinkTogetherAndStartAgain() {
        RectLoadingView view = new RectLoadingView(RuntimeEnvironment.getApplication());
        DelayedRectAnimator animator = new DelayedRectAnimator();
        animator.attach(view);
        assertArrayEquals(new long[]{750, 625, 500, 375, 250}, animator.startDelays);
        animator.start();

        // Bar i starts growing 125 ms after bar i-1; all grow for 1000 ms.
        float[] f = after(view, 500);
        for (int i = 1; i < 4; i++) {
            assertTrue(f[i - 1] > f[i]);
        }
        assertEquals(0.1f, f[4], 0.001f);
        // The last bar is at its top while the earlier ones shrink, each less far down.
        f = after(view, 1050);
        assertEquals(1f, f[4], 0.001f);
        for (int i = 1; i < 5; i++) {
            assertTrue(f[i - 1] < f[i]);
        }
        // All end together at 1750 ms, and bar 0 starts the next cycle.
        f = after(view, 350);
        for (float fraction : f) {
            assertEquals(0.1f, fraction, 0.01f);
        }
        // At 2300 ms bar 0 is above 0.2 again while the last bar has not started.
        f = after(view, 400);
        assertTrue(f[0] > 0.2f && f[4] < 0.101f);
        animator.cancel();
        assertArrayEquals(f, after(view, 1000), 0f);
    }

    @Test
    public void randomBarsSwingBetweenTheirLowAndHighLevels() {
        RectLoadingView view = new RectLoadingView(RuntimeEnvironment.getApplication());
        RandomRectAnimator animator = new RandomRectAnimator();
        animator.attach(view);
        animator.start();
        float[] min = {1, 1, 1, 1, 1};
        float[] max = new float[5];
        // Sixty samples 50 ms apart cover 3 seconds, enough for every bar to reach both its low
        // and its high.
        for (int t = 0; t < 60; t++) {
            float[] f = after(view, 50);
            for (int i = 0; i < 5; i++) {
                min[i] = Math.min(min[i], f[i]);
                max[i] = Math.max(max[i], f[i]);
            }
        }
        for (int i = 0; i < 5; i++) {
            assertTrue(min[i] >= 0.1f && min[i] < 0.35f);
            assertTrue(max[i] > 0.75f && max[i] < 1f);
        }
        animator.cancel();
        // Read right after cancel, so the check is that no later frame moves any bar.
        float[] stopped = view.getFractions().clone();
        assertArrayEquals(stopped, after(view, 500), 0f);
    }
}
