/*
 * Stand-in for the vendor's check button widget (com.ui.controls.ButtonCheck), written for this
 * project from its callers: an image button with two states, checked and unchecked.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ButtonCheck extends ImageView implements View.OnClickListener {
    public boolean checked;
    public OnButtonClickListener onButtonClickListener;
    public OnCheckListener onCheckListener;

    public ButtonCheck(Context context) {
        this(context, null);
    }

    public ButtonCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }

    /** 1 is checked, 0 unchecked. */
    public void setBtnValue(int value) {
        setChecked(value == 1);
    }

    public void setOnButtonClick(OnButtonClickListener listener) {
        onButtonClickListener = listener;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        onCheckListener = listener;
    }

    /**
     * A tap asks the click listener with the state before the tap, then the check listener with
     * the state after it; the button changes only when both agree (return true).
     */
    @Override
    public void onClick(View v) {
        if (onButtonClickListener != null && !onButtonClickListener.onButtonClick(this, checked)) {
            return;
        }
        if (onCheckListener != null && !onCheckListener.onButtonChecked(this, !checked)) {
            return;
        }
        setChecked(!checked);
    }

    public interface OnButtonClickListener {
        boolean onButtonClick(ButtonCheck button, boolean valueBeforeTap);
    }

    public interface OnCheckListener {
        boolean onButtonChecked(ButtonCheck button, boolean isChecked);
    }
}
