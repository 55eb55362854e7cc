/*
 * Checks the floating picture-in-picture window that PIPService adds on create: it is 200 px wide,
 * follows drag events and is removed when the service is destroyed.
 */
package com.mobile.myeye.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PIPServiceTest {

    /**
     * Builds an event at the current uptime with the given coordinates, sends it to the floating
     * view and recycles it afterwards.
     */
    static void touch(PIPService service, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        service.floatingView.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void windowFollowsTheFingerAndGoesWhenTheServiceStops() {
        ServiceController<PIPService> controller = Robolectric.buildService(PIPService.class).create();
        PIPService service = controller.get();
        WindowManager windowManager = (WindowManager) service.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().size());
        assertEquals(200, service.layoutParams.width);

        // Down at 50,60 then move to 150,285: x becomes 150 minus 50, which is 100, and y becomes
        // 285 minus 60 minus 25, which is 200.
        touch(service, MotionEvent.ACTION_DOWN, 50, 60);
        touch(service, MotionEvent.ACTION_MOVE, 150, 285);
        // The window's corner keeps the finger's offset in the view; the status bar takes 25 px.
        assertEquals(100, service.layoutParams.x);
        assertEquals(200, service.layoutParams.y);
        // The same x reaches the view's own layout params, so the window manager received the
        // update.
        assertEquals(100, ((WindowManager.LayoutParams) service.floatingView.getLayoutParams()).x);

        // Destroying the service removes the one view it added.
        controller.destroy();
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().isEmpty());
    }
}
