/*
 * Draws the spans of a TimeAxisData around the selected time, which stays at the horizontal
 * centre, and turns horizontal drags into changes of that time. secondsPerPixel converts between
 * seconds and pixels, so the data's zoom sets both the drawing and the drag speed. setData must
 * run before touches arrive, since move and up events use both the data and the listener.
 */
package app.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.listener.OnTimeAxisListener;

/**
 * The day's records on a time axis, the selected time in the middle (red) and the playing time
 * (white). Dragging moves the selected time; letting go tells the listener.
 */
public class TimeAxisView extends View {
    public TimeAxisData data;
    public OnTimeAxisListener listener;
    public Paint paint = new Paint();
    public float lastX;

    public TimeAxisView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(TimeAxisData data, OnTimeAxisListener listener) {
        this.data = data;
        this.listener = listener;
    }

    /** Seconds of the day that one pixel spans at the current scale. */
    public float secondsPerPixel() {
        // With 24 units of 60 minutes the width spans 86400 seconds; at 1080 px that is 80 seconds
        // per pixel. The max avoids dividing by zero before layout.
        return data.visibleUnits * data.scale * 60 / Math.max(getWidth(), 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.DKGRAY);
        if (data == null) {
            return;
        }
        float center = getWidth() / 2f;
        long selected = data.getSelectedTime();
        for (int[] span : data.records) {
            paint.setColor(span[2] == 1 ? Color.rgb(0x43, 0xa0, 0x47) : Color.rgb(0xfb, 0x8c, 0x00));
            // A span is placed by its offset from the selected time: at 80 s/px, a span starting
            // 800 s after it begins 10 px right of centre. Type 1 is green and any other type
            // orange.
            canvas.drawRect(center + (span[0] - selected) / secondsPerPixel(), 0, center + (span[1] - selected) / secondsPerPixel(), getHeight(), paint);
        }
        paint.setColor(Color.WHITE);
        float playing = center + (data.getCurrentTime() - selected) / secondsPerPixel();
        canvas.drawRect(playing - 1, 0, playing + 1, getHeight(), paint);
        paint.setColor(Color.RED);
        canvas.drawRect(center - 1, 0, center + 1, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger: dragging 10 px right at 80 s/px moves the
                // selected time 800 s earlier.
                long time = data.getSelectedTime() - (long) ((event.getX() - lastX) * secondsPerPixel());
                // Clamped to 0 through 86399, the last second of the day.
                data.setSelectedTime(Math.max(0, Math.min(time, 24 * 3600 - 1)));
                lastX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                listener.onScrollFinished();
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN is what makes Android deliver the MOVE and UP events that
        // follow.
        return true;
    }
}
