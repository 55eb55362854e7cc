/*
 * Stand-in for the vendor widget com.ui.controls.ButtonTouch, written for this project: a text
 * button that reports its row position on click and can show a red tip at its top right corner.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ButtonTouch extends TextView {
    public int position;
    public OnPositionClickListener onClickListener;
    public boolean showRightTopRedTip;
    public Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ButtonTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        tipPaint.setColor(Color.RED);
        setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v, position);
            }
        });
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnClick(OnPositionClickListener listener) {
        onClickListener = listener;
    }

    public void setShowRightTopRedTip(boolean show) {
        showRightTopRedTip = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showRightTopRedTip) {
            float radius = getHeight() / 8f;
            canvas.drawCircle(getWidth() - radius, radius, radius, tipPaint);
        }
    }

    public interface OnPositionClickListener {
        void onClick(View view, int position);
    }
}
