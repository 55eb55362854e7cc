/*
 * Shows a 200 by 200 floating view above other apps and lets the user drag it with a finger.
 * onCreate inflates the view and calls setupWindow, which adds the view to the window manager and
 * attaches a touch listener. The listener records the touch point and calls updateLayoutPosition
 * to move the window. onDestroy removes the view.
 */
package com.mobile.myeye.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mobile.myeye.MyEyeApplication;
import com.xmeye.tabapro.R;

public class PIPService extends Service {

    public WindowManager windowManager = null;
    public WindowManager.LayoutParams layoutParams = null;
    public View floatingView;

    public float rawX, rawY;
    public int touchState;
    public float startRawX, startRawY;
    public float touchOffsetX;
    public float touchOffsetY;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        floatingView = LayoutInflater.from(this).inflate(R.layout.pipview, null);

        setupWindow();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Relies on setupWindow having added the view during onCreate.
        windowManager.removeView(floatingView);
        super.onDestroy();
    }


    public final void setupWindow() {

        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        // The layout params come from the application; their type, flags, gravity, position, size
        // and format are all set below.
        layoutParams = ((MyEyeApplication) getApplication()).getLayoutParams();

        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable, so key input keeps going to the window beneath, while touches on the view
        // still arrive here.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y offsets from the top-left of the screen, which
        // updateLayoutPosition relies on.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = 200;
        layoutParams.height = 200;
        layoutParams.format = PixelFormat.RGBA_8888;

        windowManager.addView(floatingView, layoutParams);

        // Drags the floating view with the finger
        floatingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                rawX = event.getRawX();
                rawY = event.getRawY() - 25;
                Log.i("currP", "currX" + rawX + "====currY" + rawY);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        touchState = 0;
                        startRawX = rawX;
                        startRawY = rawY;
                        // The touch point inside the view is kept so that the window moves with
                        // that same point held under the finger.
                        touchOffsetX = event.getX();
                        touchOffsetY = event.getY();
                        Log.i("startP", "startX" + touchOffsetX + "====startY" + touchOffsetY);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchState = 2;
                        updateLayoutPosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchState = 1;
                        updateLayoutPosition();
                        touchOffsetX = touchOffsetY = 0;
                }
                // Returning true consumes ACTION_DOWN, which is what lets the following MOVE and
                // UP events reach this listener.
                return true;
            }
        });

    }

    public final void updateLayoutPosition() {

        // Subtracts the in-view offset from the finger position: a grab at (50, 40) in the view,
        // with the finger at raw (300, 425), gives rawY 400 and puts the window at (250, 360).
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(floatingView, layoutParams);
    }

}
