/*
 * A horizontal bar that passes taps on its two layout buttons to one listener. The calendar button
 * calls onCalendarClick, and any other view wired here calls onFileListClick. The listener is read
 * on each click, so it can be set before or after inflation; until it is set, taps do nothing.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.xmeye.tabapro.R;

/**
 * The playback page's tool bar: its calendar and file list buttons come from the layout.
 */
public class PlaybackToolbar extends LinearLayout implements View.OnClickListener {
    public OnToolbarListener listener;

    public PlaybackToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child buttons exist only once the layout's children are inflated, so the handlers
        // are attached here and not in the constructor.
        findViewById(R.id.btn_playback_calendar).setOnClickListener(this);
        findViewById(R.id.btn_playback_file_list).setOnClickListener(this);
    }

    public void setOnToolbarListener(OnToolbarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_playback_calendar) {
            listener.onCalendarClick();
        } else {
            listener.onFileListClick();
        }
    }

    public interface OnToolbarListener {
        void onCalendarClick();

        void onFileListClick();

        void onSwitchChanged(int id, boolean isChecked);
    }
}
