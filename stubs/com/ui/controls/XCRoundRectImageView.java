/*
 * Stand-in for the vendor widget com.ui.controls.XCRoundRectImageView, written for this project:
 * a clickable rounded-rectangle button with a label (setText comes from TextView).
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class XCRoundRectImageView extends TextView {

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF1E88E5);
        background.setCornerRadius(16 * getResources().getDisplayMetrics().density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
