/*
 * Base for a device settings panel. init must run first: it stores the context, registers the
 * panel with the SDK for results and makes the loading view and time picker. attachToParent moves
 * rootView into a page's group and marks it loaded. saveConfig shows the waiting dialog.
 * OnFunSDKResult and onTimeSet return 0 and false here, and the time picker sends the user's
 * choice to onTimeSet together with the start/end flag.
 */
package app.client.core.setting;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * A settings panel of one device that a page shows inside its own layout: the panel's root view,
 * its SDK handle, a waiting view and a time picker that answers to onTimeSet.
 */
public abstract class BaseSettingView implements IFunSDKResult {
    public Context context;
    public String deviceId;
    public View rootView;
    public int handleId;
    /** True once the panel has been attached, and with that loaded. */
    public boolean isLoaded;
    /** Set when the user touches a spinner, so a selection made in code is told apart. */
    public boolean userTouched;
    public LoadingView loadingView;
    public TimePicker timePicker;

    public void init(Context context) {
        this.context = context;
        // GetId gets the current handle and this panel as the receiver of OnFunSDKResult, and the
        // id it returns replaces handleId.
        handleId = FunSDK.GetId(handleId, this);
        loadingView = new LoadingView();
        timePicker = new TimePicker();
    }

    /** Fills the panel's spinner with the labels; values are the positions' values. */
    public void initSpinner(int id, String[] labels, int[] values) {
        ((Spinner) rootView.findViewById(id)).setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /** The panel sends its config: it waits for the answer. */
    public void saveConfig() {
        // The context must be an Activity, since LoadingView casts it to one.
        loadingView.showLoading();
    }

    /** The time the user picked; isStartTime tells the start from the end. */
    public boolean onTimeSet(int hour, int minute, boolean isStartTime) {
        return false;
    }

    /** Shows the panel in the page's group. */
    public void attachToParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams, int channel) {
        isLoaded = true;
        // A view can have only one parent, so it is first taken off any earlier group. Otherwise
        // addView would throw.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        parent.addView(rootView, layoutParams);
    }

    public class LoadingView {
        public void showLoading() {
            LoadingDialog.show((Activity) context);
        }

        public void dismissLoading() {
            LoadingDialog.dismiss();
        }
    }

    public class TimePicker {
        public void showTimePicker(int hour, int minute, final boolean isStartTime) {
            // A 24-hour picker. The lambda carries isStartTime through to onTimeSet, and the value
            // onTimeSet returns is not used here.
            new TimePickerDialog(context, (view, pickedHour, pickedMinute) -> onTimeSet(pickedHour, pickedMinute, isStartTime),
                    hour, minute, true).show();
        }
    }
}
