/*
 * Encode settings page that serves as the view of EncodeSettingsPresenter. initLayout registers
 * the switches and fills both quality spinners with values 1 to 6. It gives the four stream
 * spinners empty lists and hands their touches and selections to the presenter, then asks it for
 * the video format and the configs. The presenter works the page through the ConfigPageController
 * methods: it attaches or detaches configs, fills spinners, sets values and enables the save
 * button. Replies come in through onConfigReceived, and collectConfig has the presenter write the
 * choices back into the configs.
 */
package com.mobile.myeye.device.encode.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import app.config.view.ConfigPageController;
import app.encode.EncodeSettingsPresenter;
import app.ui.dialog.LoadingDialog;
import common.core.app.config.BaseAlarmActivity;
import core.mobile.app.config.AlarmConfigHolder;

import com.lib.FunSDK;
import com.xmeye.tabapro.R;

/**
 * Encode settings of the current channel: main and sub stream resolution, frame rate, quality and
 * audio, sub video and smart H.264. The presenter picks the configs (a local input's or a recorder's
 * digital channel's) and keeps the choices within the channel's encode power; this page reads and
 * saves them.
 */
public class DevEncodeSettingActivity extends BaseAlarmActivity implements ConfigPageController {
    /**
     * Their items depend on the channel, so they start empty and are filled by the presenter
     * through showSpinnerItems.
     */
    public static final int[] STREAM_SPINNERS = {R.id.sp_main_resolution, R.id.sp_main_frame, R.id.sp_sub_resolution, R.id.sp_sub_frame};
    public EncodeSettingsPresenter presenter;
    public boolean dirty;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_encode_setting);
        initTitle("Encode_Config");
        // Registered so getItemState, which reads the views map, can find these switches.
        for (int id : new int[]{R.id.ck_main_voice, R.id.ck_sub_video, R.id.ck_sub_voice, R.id.ck_h264}) {
            registerView(id);
        }
        // Only these two switches get their own click handling, which onViewClick routes to the
        // presenter.
        findViewById(R.id.ck_sub_video).setOnClickListener(this);
        findViewById(R.id.ck_sub_voice).setOnClickListener(this);
        // Quality 1 (worst) to 6 (best).
        String[] qualities = {FunSDK.TS("very_poor"), FunSDK.TS("poor"), FunSDK.TS("commonly"), FunSDK.TS("good"),
                FunSDK.TS("very_good"), FunSDK.TS("best")};
        // Position i carries value i + 1, so "commonly" at position 2 stands for quality 3.
        setSpinnerItems(R.id.sp_main_definition, qualities, new int[]{1, 2, 3, 4, 5, 6});
        setSpinnerItems(R.id.sp_sub_definition, qualities, new int[]{1, 2, 3, 4, 5, 6});

        presenter = new EncodeSettingsPresenter(this);
        for (int id : STREAM_SPINNERS) {
            // Empty lists leave no stale choice on screen until the presenter fills them.
            setSpinnerItems(id, new String[0], new int[0]);
            Spinner spinner = (Spinner) findViewById(id);
            spinner.setOnTouchListener(presenter);
            spinner.setOnItemSelectedListener(presenter);
        }
        // The video format sets the frame limit, so it is asked for before the configs.
        presenter.loadVideoFormat();
        presenter.reload();
    }

    /** Each reply of a config still attached goes to the presenter. */
    @Override
    public void onConfigReceived(String json, String configName) {
        // A reply for a config detached in the meantime finds no holder and is dropped.
        for (AlarmConfigHolder holder : configs) {
            if (holder.name.equals(configName)) {
                presenter.onConfigReceived(json, configName);
                return;
            }
        }
    }

    @Override
    public int collectConfig() {
        // Always returns 0, once the presenter has written the page's choices into the attached
        // configs.
        presenter.applyChanges();
        return 0;
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.ck_sub_video) {
            presenter.onSubVideoClick();
        } else if (id == R.id.ck_sub_voice) {
            presenter.onSubVoiceClick();
        } else {
            // Any other id, the save button among them, goes to the base class.
            super.onViewClick(id);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** The device has smart H.264: its switch shows. */
    @Override
    public void setSmartH264Visible(boolean visible) {
        findViewById(R.id.ck_h264).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The presenter has attached the channel's configs: save waits while they are read. */
    @Override
    public void setSaveEnabled(boolean enabled) {
        // Disabling also starts reading the attached configs; setApplyEnabled and
        // setRefreshEnabled turn the same button on again.
        findViewById(R.id.btn_save).setEnabled(enabled);
        if (!enabled) {
            requestConfigs();
        }
    }

    @Override
    public void setApplyEnabled(boolean enabled) {
        findViewById(R.id.btn_save).setEnabled(enabled);
    }

    @Override
    public void setPageVisible(boolean visible) {
        findViewById(R.id.ll_encode_content).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The encode config is shown: it can be saved. */
    @Override
    public void setRefreshEnabled(boolean enabled) {
        findViewById(R.id.btn_save).setEnabled(enabled);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        if (visible) {
            LoadingDialog.show(this);
        } else {
            LoadingDialog.dismiss();
        }
    }

    /** The spinner's chosen value (0 while it has none), or 0/1 for a switch. */
    @Override
    public int getItemState(int id) {
        View view = views.get(id);
        // A position below 0 means nothing is selected, so the presenter gets 0 instead of a value
        // looked up from an empty list.
        if (view instanceof Spinner && ((Spinner) view).getSelectedItemPosition() < 0) {
            return 0;
        }
        return getViewValue(id);
    }

    @Override
    public void setItemState(int id, int value) {
        setIntValue(id, value);
    }

    @Override
    public void attachVideoConfig(AlarmConfigHolder holder) {
        addConfig(holder);
    }

    /** Drops a config the channel turned out not to support. */
    @Override
    public void detachConfig(AlarmConfigHolder holder) {
        removeConfig(holder);
    }

    @Override
    public void attachSystemConfig(AlarmConfigHolder holder) {
        addConfig(holder);
    }

    /** The spinner's items: labels and the value of each. A new list is not the user's choice. */
    @Override
    public void showSpinnerItems(int id, String[] labels, int[] values) {
        Spinner spinner = (Spinner) findViewById(id);
        // The listener is taken off while the adapter changes, so the selection that a new list
        // causes never reaches the presenter; it is then put back.
        AdapterView.OnItemSelectedListener listener = spinner.getOnItemSelectedListener();
        spinner.setOnItemSelectedListener(null);
        setSpinnerItems(id, labels, values);
        spinner.setOnItemSelectedListener(listener);
    }

    @Override
    public void clearPage() {
        // Only the config list is emptied; the views keep what they show.
        configs.clear();
    }
}
