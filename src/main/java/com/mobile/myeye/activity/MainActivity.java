package com.mobile.myeye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.viewpager.widget.ViewPager;

import app.devicelist.MainPagerAdapter;
import app.ui.base.BaseActivity;

import com.lib.MsgContent;
import com.mobile.myeye.fragment.BaseFragment;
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
        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragments));
        findViewById(R.id.tv_logging_setting).setOnClickListener(this);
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
        } else if (id == R.id.tv_account) {
            startActivity(new Intent(this, LoginPageActivity.class));
        }
    }
}
