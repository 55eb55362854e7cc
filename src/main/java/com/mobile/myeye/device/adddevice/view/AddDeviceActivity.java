/*
 * Shows two ways of adding a device as pages of a ViewPager, with a matching pair of checkable
 * tabs. initLayout inflates the layout, binds the tabs and pager in findViews, then builds the
 * pages. The first page is an AddDeviceFragment that gets the serial, user, password and MD5 flag
 * from the launching intent; the second is a QuickConfigFragment. Tab clicks pick a page through
 * onViewClick, and swipes update the tabs through pageListener, so either path leaves one tab
 * checked for the page shown.
 */
package com.mobile.myeye.device.adddevice.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.base.BaseActivity;

import com.lib.MsgContent;
import com.xmeye.tabapro.R;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceActivity extends BaseActivity {

    public CheckedTextView snTab;
    public CheckedTextView wifiTab;
    public ViewPager viewPager;
    public List<Fragment> fragments;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_device);
        // findViews must run first, because initViewPager uses the viewPager field that findViews
        // assigns.
        findViews();
        initViewPager();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.iv_add_dev_title_back:
                finish();
                break;
            // Tab order follows the fragments list: index 0 is the AddDeviceFragment page and
            // index 1 is the QuickConfigFragment page.
            case R.id.ctv_sn_add:
                snTab.setChecked(true);
                wifiTab.setChecked(false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.ctv_wifi_config:
                snTab.setChecked(false);
                wifiTab.setChecked(true);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    public final void initViewPager() {
        fragments = new ArrayList<>();
        FragmentManager fsm = getSupportFragmentManager();

        AddDeviceFragment addFragment = new AddDeviceFragment();
        Bundle args = new Bundle();
        // A string extra missing from the intent goes into the arguments as null, and a missing
        // isMD5Pwd becomes false.
        args.putString("devSn", getIntent().getStringExtra("devSn"));
        args.putString("user", getIntent().getStringExtra("user"));
        args.putString("devPassword", getIntent().getStringExtra("devPassword"));
        args.putBoolean("isMD5Pwd", getIntent().getBooleanExtra("isMD5Pwd", false));
        addFragment.setArguments(args);

        fragments.add(addFragment);
        fragments.add(new QuickConfigFragment());

        // The adapter serves fragments straight from the fragments list, so page indices and
        // getCount (two here) follow the order in which they were added.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(fsm) {
            @Override
            public Fragment getItem(int index) {
                return fragments.get(index);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        // pageListener is a field set when the activity is constructed, so it is already non-null
        // here.
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    // Keeps the tab check state in step with the visible page
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            if (index == 0) {
                snTab.setChecked(true);
                wifiTab.setChecked(false);
            } else if (index == 1) {
                snTab.setChecked(false);
                wifiTab.setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public final void findViews() {
        snTab = (CheckedTextView) findViewById(R.id.ctv_sn_add);
        wifiTab = (CheckedTextView) findViewById(R.id.ctv_wifi_config);
        viewPager = (ViewPager) findViewById(R.id.vp_add_device);
        snTab.setOnClickListener(this);
        wifiTab.setOnClickListener(this);
        findViewById(R.id.iv_add_dev_title_back).setOnClickListener(this);
    }

}
