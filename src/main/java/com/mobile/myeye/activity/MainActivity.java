/*
 * Builds three fixed pages in a ViewPager: the device list, device alarms and local files. It
 * starts the push service and routes three text entries to the logging settings, an update prompt
 * and the account page. The update prompt copies the configured update address into a static field
 * before the dialog can start UpdateService, so the address is already set when the download
 * begins.
 */
package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.devicelist.MainPagerAdapter;
import app.config.alarm.AlarmConfigNames;
import app.ui.base.BaseActivity;
import app.ui.upgrade.OperationPromptDialog;
import app.util.ConfigUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.fragment.BaseFragment;
import com.mobile.myeye.service.PushService;
import com.mobile.myeye.service.UpdateService;
import com.mobile.myeye.fragment.LocalFileFragment;
import com.mobile.myeye.fragment.DeviceAlarmFragment;
import com.mobile.myeye.fragment.DeviceListFragment;
import com.xmeye.tabapro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: its pages in a ViewPager, and the entries to the logging settings and the account.
 */
public class MainActivity extends BaseActivity {
    public ViewPager viewPager;
    public List<BaseFragment> fragments = new ArrayList<>();

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        viewPager = (ViewPager) findViewById(R.id.vp_main);
        fragments.add(new DeviceListFragment());
        fragments.add(new DeviceAlarmFragment());
        fragments.add(new LocalFileFragment());
        // The list order is the page order: index 0 is the device list, 1 the alarms and 2 the
        // local files.
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
        findViewById(R.id.tv_logging_setting).setOnClickListener(this);
        findViewById(R.id.tv_app_update).setOnClickListener(this);
        // Devices' alarms are sent to the push service's handle while the app runs.
        startService(new Intent(this, PushService.class));
        findViewById(R.id.tv_account).setOnClickListener(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.tv_logging_setting) {
            startActivity(new Intent(this, LoggingSettingActivity.class));
        } else if (id == R.id.tv_app_update) {
            showUpdatePrompt();
        } else if (id == R.id.tv_account) {
            startActivity(new Intent(this, LoginPageActivity.class));
        }
    }

    /** Offers the app's update, downloaded from the address the app ships as APP_UPDATE_URL. */
    public void showUpdatePrompt() {
        // The address is read each time the prompt opens, before the dialog and the service that
        // may follow.
        AlarmConfigNames.appUpdateUrl = ConfigUtils.getString(this, "APP_UPDATE_URL");
        final OperationPromptDialog dialog = new OperationPromptDialog(this);
        dialog.setContentText(FunSDK.TS("App_Update_Prompt"));
        dialog.setLeftButtonText(FunSDK.TS("Cancel"));
        dialog.setRightButtonText(FunSDK.TS("Download"));
        // Only two buttons are used: cancel on the left and download on the right.
        dialog.setSecondButtonVisible(false);
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any button closes the dialog; only the right one starts the download service.
                if (v.getId() == R.id.right_btn) {
                    startService(new Intent(MainActivity.this, UpdateService.class));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
