/*
 * Drives the alarm page of the main screen under Robolectric. The test loads two devices into the
 * SDK state and flags one of them as having an unread push message. It opens the page through the
 * main view pager and checks each row's name, icon and red tip. It then checks that the settings
 * and info buttons start the right screen for the right device. The shared AppSession singleton is
 * cleared after the test so later tests do not inherit the device the taps picked.
 */
package com.mobile.myeye.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.client.core.AppSession;
import app.util.ByteUtils;
import app.util.PreferenceHelper;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.activity.AlarmPushInfoActivity;
import com.mobile.myeye.activity.MainActivity;
import com.ui.controls.ButtonTouch;
import com.xmeye.tabapro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class DeviceAlarmFragmentTest {

    @After
    public void clearSession() {
        AppSession.instance = null;
    }

    static View row(DeviceAlarmFragment page, int position) {
        // This works only once the looper has been idled after the page is shown, because a
        // RecyclerView has no view holder for a position it has not yet laid out.
        return page.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static int icon(View row) {
        // Returns the drawable resource id the logo was built from, so the test can compare it
        // with R.drawable values.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_item_dev_list_alarm_info_logo)).getDrawable()).getCreatedFromResId();
    }

    static ButtonTouch info(View row) {
        return (ButtonTouch) row.findViewById(R.id.btn_item_dev_list_alarm_info_info);
    }

    @Test
    public void listsDevicesWithIconsAndTipsThenOpensSettingsAndMessages() {
        FunSDK.loadState("{\"devices\":[{\"sn\":\"cam1\",\"name\":\"Door\",\"type\":5,\"online\":true},"
                + "{\"sn\":\"cam2\",\"name\":\"Yard\",\"type\":0,\"online\":false}]}");
        // The flag is set before the activity is built, so the page reads cam1's unread flag when
        // it first binds its rows.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("new_push_msg_prefix" + "cam1", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DeviceAlarmFragment page = null;
        for (BaseFragment fragment : main.fragments) {
            if (fragment instanceof DeviceAlarmFragment) {
                page = (DeviceAlarmFragment) fragment;
            }
        }
        // Selecting the page and then idling lets the pager create, bind and lay out the alarm
        // rows.
        main.viewPager.setCurrentItem(main.fragments.indexOf(page));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Door", ((TextView) row(page, 0).findViewById(R.id.tv_item_dev_list_alarm_info_dev_name)).getText().toString());
        assertEquals(R.drawable.device_list_big_eye_on, icon(row(page, 0)));
        assertEquals(R.drawable.device_list_montior_off, icon(row(page, 1)));
        assertTrue(info(row(page, 0)).showRightTopRedTip);
        assertFalse(info(row(page, 1)).showRightTopRedTip);

        row(page, 1).findViewById(R.id.btn_item_dev_list_alarm_info_set).performClick();
        assertEquals("com.mobile.myeye.device.alarm.normal.view.NormalAlarmActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("cam2", AppSession.getInstance().devId);

        info(row(page, 0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmPushInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("cam1", AppSession.getInstance().devId);
        // Opening the messages clears the stored flag. The flag is read with a default of true, so
        // a removed key would also pass but a flag still set would fail.
        assertFalse(PreferenceHelper.getInstance(main).getBoolean("new_push_msg_prefix" + "cam1", true));
        assertFalse(info(row(page, 0)).showRightTopRedTip);
    }
}
