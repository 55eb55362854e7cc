/*
 * Edits the logging options, which are stored through PreferenceHelper, and starts LoggingService
 * after a save. loadSettings fills the server and port boxes and the three toggle images from
 * stored values or defaults. onViewClick then either closes the screen, or on save writes the
 * values back, starts the service and closes.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.base.BaseActivity;
import app.util.PreferenceHelper;
import app.util.StringUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.service.LoggingService;
import com.xmeye.tabapro.R;

public class LoggingSettingActivity extends BaseActivity {
    public ImageView backButton;
    public TextView saveButton;
    public ImageView uiShowIcon;
    public ImageView fileShowIcon;
    public ImageView netShowIcon;
    public EditText serverInput;
    public EditText portInput;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logging_setting);
        initViews();
        loadSettings();
        bindClickListeners();
    }

    public final void loadSettings() {
        // Each call pairs checked_no with 0 and checked_yes with 1, 2 or 4, a different value for
        // each toggle.
        initToggle(R.id.iv_ui_show, R.drawable.checked_no, 0, R.drawable.checked_yes, 1);
        initToggle(R.id.iv_file_show, R.drawable.checked_no, 0, R.drawable.checked_yes, 2);
        initToggle(R.id.iv_net_show, R.drawable.checked_no, 0, R.drawable.checked_yes, 4);
        // With nothing stored, the boxes show the built-in default server string and port 9911.
        serverInput.setText(PreferenceHelper.getInstance(this).getString("logging_server", "203.0.113.10"));
        portInput.setText(String.valueOf(PreferenceHelper.getInstance(this).getInt("logging_port", 9911)));
        // The defaults 1 and 2 match the checked_yes values of the first two toggles, and 0
        // matches every checked_no value, so with nothing stored the UI and file toggles are set
        // to checked_yes and the net toggle to checked_no.
        setToggleValue(R.id.iv_ui_show, PreferenceHelper.getInstance(this).getInt("logging_ui", 1));
        setToggleValue(R.id.iv_file_show, PreferenceHelper.getInstance(this).getInt("logging_file", 2));
        setToggleValue(R.id.iv_net_show, PreferenceHelper.getInstance(this).getInt("logging_net", 0));
    }

    public final void bindClickListeners() {
        uiShowIcon.setOnClickListener(this);
        fileShowIcon.setOnClickListener(this);
        netShowIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    public final void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_logging_setting_back);
        saveButton = (TextView) findViewById(R.id.tv_logging_setting_save);
        serverInput = (EditText) findViewById(R.id.et_logging_setting_server);
        portInput = (EditText) findViewById(R.id.et_logging_setting_port);
        uiShowIcon = (ImageView) findViewById(R.id.iv_ui_show);
        fileShowIcon = (ImageView) findViewById(R.id.iv_file_show);
        netShowIcon = (ImageView) findViewById(R.id.iv_net_show);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.iv_logging_setting_back:
                finish();
                return;

            case R.id.tv_logging_setting_save:
                // Both values are read from the boxes again on each save.
                String server = getTextById(R.id.et_logging_setting_server);
                String port = getTextById(R.id.et_logging_setting_port);
                // Server and port are saved only when both are non-empty; otherwise the old values
                // stay. A port that is not a whole number within int range is refused and nothing
                // is saved.
                if (StringUtils.isNotEmpty(server) && StringUtils.isNotEmpty(port)) {
                    int portValue;
                    try {
                        // For example, "9911" saves 9911, while "99a" or "99999999999" throws and
                        // ends the save with nothing written, not even the toggles.
                        portValue = Integer.parseInt(port);
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PreferenceHelper.getInstance(this).putString("logging_server", server);
                    PreferenceHelper.getInstance(this).putInt("logging_port", portValue);
                }
                // The toggles are saved on every save that is not refused, even with a field empty.
                PreferenceHelper.getInstance(this).putInt("logging_ui", getToggleValue(R.id.iv_ui_show));
                PreferenceHelper.getInstance(this).putInt("logging_file", getToggleValue(R.id.iv_file_show));
                PreferenceHelper.getInstance(this).putInt("logging_net", getToggleValue(R.id.iv_net_show));
                // The service is started only after all the values are written.
                startService(new Intent(this, LoggingService.class));
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }
}
