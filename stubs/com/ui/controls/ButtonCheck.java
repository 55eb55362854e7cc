/*
 * Stand-in for the vendor's two-state button widget (com.ui.controls.ButtonCheck), written for this
 * project: a square that shows blue when checked and grey when not.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ButtonCheck extends ImageView implements View.OnClickListener {
    public boolean checked;
    public OnButtonClickListener buttonClickListener;

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setChecked(false);
    }

    public void setBtnValue(int value) {
        setChecked(value != 0);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setSelected(checked);
        setImageDrawable(new ColorDrawable(checked ? Color.rgb(0x1e, 0x88, 0xe5) : Color.LTGRAY));
    }

    public void setOnButtonClick(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }

    /** Tells the listener the state before the tap; the state flips only when it agrees. */
    @Override
    public void onClick(View v) {
        if (buttonClickListener == null || buttonClickListener.onButtonClick(this, checked)) {
            setChecked(!checked);
        }
    }

    public interface OnButtonClickListener {
        boolean onButtonClick(ButtonCheck button, boolean isChecked);
    }
}
