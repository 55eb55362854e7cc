/*
 * Stand-in for the vendor's check button (com.ui.controls.ButtonCheck), written for this project:
 * an image that shows its checked state and lets a listener accept or refuse each tap.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.xmeye.tabapro.R;

public class ButtonCheck extends ImageView implements View.OnClickListener {
    public boolean checked;
    public OnButtonClickListener onButtonClickListener;
    public OnCheckListener onCheckListener;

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
        setImageResource(checked ? R.drawable.checked_yes : R.drawable.checked_no);
    }

    public void setOnButtonClick(OnButtonClickListener listener) {
        onButtonClickListener = listener;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        onCheckListener = listener;
    }

    /** The listeners get the state before the tap; the state flips only when they return true. */
    @Override
    public void onClick(View v) {
        boolean before = checked;
        if (onButtonClickListener != null && !onButtonClickListener.onButtonClick(this, before)) {
            return;
        }
        if (onCheckListener != null && !onCheckListener.onButtonChecked(this, before)) {
            return;
        }
        if (checked == before) {
            setChecked(!before);
        }
    }

    public interface OnButtonClickListener {
        boolean onButtonClick(ButtonCheck button, boolean valueBeforeTap);
    }

    public interface OnCheckListener {
        boolean onButtonChecked(ButtonCheck button, boolean isChecked);
    }
}
