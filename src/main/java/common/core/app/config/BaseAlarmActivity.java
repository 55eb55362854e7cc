/*
 * Lets a settings page read a set of device configs over the SDK, show their values in registered
 * views and write the edited values back. requestConfigs issues one read per added holder and
 * counts the answers in pendingReads. saveConfigs first asks collectConfig to copy the views into
 * the configs, then sends one write per holder and counts the answers in pendingSaves.
 * OnFunSDKResult closes the loading dialog when a count runs out and finishes the page after the
 * last successful save. views and spinnerValues are keyed by view id and used together, so a
 * spinner's selected position indexes its value array.
 */
package common.core.app.config;

import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.client.core.AppSession;
import app.ui.base.BaseActivity;
import app.ui.dialog.ErrorHandler;
import app.ui.dialog.LoadingDialog;
import app.util.ByteUtils;
import core.mobile.app.config.AlarmConfigHolder;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.xmeye.tabapro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings page of device configs. It reads every added config for its channel and hands each
 * reply to onConfigReceived (an empty text when the read failed). Registered views show the values:
 * toggles are CompoundButtons (0/1), choices are Spinners of values. Save collects the views back
 * into the configs and sends every config still added; the page closes when all are saved.
 */
public abstract class BaseAlarmActivity extends BaseActivity {
    /**
     * Holders in the order added; reads and saves are both sent in this order, and removing a
     * holder stops it from being read or saved again.
     */
    public List<AlarmConfigHolder> configs = new ArrayList<>();
    public SparseArray<View> views = new SparseArray<>();
    /**
     * Per spinner id, the value behind each item, matched by position to the labels given to
     * setSpinnerItems.
     */
    public SparseArray<int[]> spinnerValues = new SparseArray<>();
    /**
     * Set to the number of configs when the reads are sent and lowered once per read answer; with
     * three configs it goes 3, 2, 1, 0, and the dialog closes on the third answer.
     */
    public int pendingReads;
    public int pendingSaves;

    /** json is the device's reply, configName the name the config was read under. */
    public abstract void onConfigReceived(String json, String configName);

    /** Writes the views back into the configs; 0 lets the save go on. */
    public abstract int collectConfig();

    public void addConfig(AlarmConfigHolder holder) {
        configs.add(holder);
    }

    public void removeConfig(AlarmConfigHolder holder) {
        configs.remove(holder);
    }

    /**
     * The same SDK id is passed with every read, so all answers come back to OnFunSDKResult.
     */
    public void requestConfigs() {
        LoadingDialog.show(this);
        pendingReads = configs.size();
        for (AlarmConfigHolder holder : configs) {
            FunSDK.DevGetConfigByJson(registerSdkId(), AppSession.getInstance().devId, holder.name, 4096, holder.channel, 5000, 0);
        }
    }

    public void saveConfigs() {
        // A non-zero result from the subclass stops the save before any dialog is shown or write
        // is sent.
        if (collectConfig() != 0) {
            return;
        }
        LoadingDialog.show(this);
        pendingSaves = configs.size();
        for (AlarmConfigHolder holder : configs) {
            FunSDK.DevSetConfigByJson(registerSdkId(), AppSession.getInstance().devId, holder.name, holder.getSendMsg(), holder.channel, 5000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            // The dialog is dismissed before the callback, so for the last answer onConfigReceived
            // runs with the dialog already gone. A failed read still gives one callback, with an
            // empty text, so a subclass gets exactly one call per answer; ex.str is passed as the
            // config name.
            case 5128:
                if (--pendingReads <= 0) {
                    LoadingDialog.dismiss();
                }
                onConfigReceived(msg.arg1 < 0 ? "" : ByteUtils.bytesToString(ex.pData), ex.str);
                break;
            case 5129:
                if (msg.arg1 < 0) {
                    // The first failure ends the save; the answers still to come are not counted.
                    pendingSaves = 0;
                    LoadingDialog.dismiss();
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, true);
                } else if (pendingSaves > 0 && --pendingSaves == 0) {
                    LoadingDialog.dismiss();
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
        return 0;
    }

    /**
     * Used for toggles; setSpinnerItems already registers the spinners.
     */
    public void registerView(int id) {
        views.put(id, findViewById(id));
    }

    /**
     * The view must have been registered and be a CompoundButton, or the cast fails.
     */
    public void setBoolValue(int id, boolean value) {
        ((CompoundButton) views.get(id)).setChecked(value);
    }

    /** A spinner shows the item of that value (none matching leaves it); a toggle is on for non-zero. */
    public void setIntValue(int id, int value) {
        // The loop does not stop at the first match, so if a value appears twice the last matching
        // item is selected.
        View view = views.get(id);
        if (view instanceof Spinner) {
            int[] values = spinnerValues.get(id);
            for (int i = 0; i < values.length; i++) {
                if (values[i] == value) {
                    ((Spinner) view).setSelection(i);
                }
            }
        } else {
            ((CompoundButton) view).setChecked(value != 0);
        }
    }

    public int getViewValue(int id) {
        View view = views.get(id);
        if (view instanceof Spinner) {
            // The selected position picks from the value array: with values {0, 1, 3} and the
            // third item selected, this returns 3.
            return spinnerValues.get(id)[((Spinner) view).getSelectedItemPosition()];
        }
        return ((CompoundButton) view).isChecked() ? 1 : 0;
    }

    /**
     * labels and values must have the same length and order, since getViewValue maps a position
     * straight to values[position].
     */
    public void setSpinnerItems(int id, String[] labels, int[] values) {
        Spinner spinner = (Spinner) findViewById(id);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels));
        views.put(id, spinner);
        spinnerValues.put(id, values);
    }

    /**
     * Both buttons use this activity as their listener, and the clicks reach onViewClick.
     */
    public void initTitle(String titleKey) {
        ((TextView) findViewById(R.id.tv_title)).setText(FunSDK.TS(titleKey));
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_save) {
            saveConfigs();
        }
    }
}
