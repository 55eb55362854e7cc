/*
 * Runs the alarm push path end to end. MainActivity starts PushService, the user subscribes one
 * device from its Alarm_Push screen, and the alarm page then marks only that device's row with a
 * red tip until its history opens. Both devices carry the same alarm, so the difference between
 * rows comes from the subscription alone. clearSession drops the AppSession singleton after each
 * test so the next test builds a new session.
 */
package com.mobile.myeye.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import app.client.core.AppSession;

import com.lib.FunSDK;
import com.mobile.myeye.activity.AlarmPushInfoActivity;
import com.mobile.myeye.activity.MainActivity;
import com.mobile.myeye.activity.MainActivityTest;
import com.mobile.myeye.device.alarm.push.view.AlarmPushActivity;
import com.mobile.myeye.fragment.DeviceAlarmFragment;
import com.mobile.myeye.fragment.DeviceListFragment;
import com.ui.controls.ButtonTouch;
import com.xmeye.tabapro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    /**
     * One unsent motion alarm on channel 0. Both devices in the test get the same copy.
     */
    static final String ALARM = "{\"ID\":1,\"StartTime\":\"2026-12-15 10:00:00\",\"Channel\":0,\"Event\":\"VideoMotion\",\"sent\":false}";

    @After
    public void clearSession() {
        AppSession.instance = null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the info button of the row at the adapter position. The row must be bound, or
     * findViewHolderForAdapterPosition returns null.
     */
    static ButtonTouch info(DeviceAlarmFragment page, int position) {
        return (ButtonTouch) page.recyclerView.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.btn_item_dev_list_alarm_info_info);
    }

    @Test
    public void anAlarmOfTheSubscribedDeviceMarksItsRowUntilItsHistoryOpens() {
        FunSDK.loadState("{\"account\":{\"user\":\"demo\"},\"devices\":["
                + "{\"sn\":\"cam1\",\"name\":\"Door\",\"user\":\"admin\",\"password\":\"pw\",\"alarms\":[" + ALARM + "]},"
                + "{\"sn\":\"cam2\",\"name\":\"Yard\",\"user\":\"admin\",\"password\":\"\",\"alarms\":[" + ALARM + "]}]}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity started the push service by intent. Building the service from that intent
        // and running onStartCommand brings it up the way the app does.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        idle();

        // The user picks the door camera on the device page and opens its Alarm_Push screen.
        DeviceListFragment devices = (DeviceListFragment) main.get().fragments.get(0);
        ExpandableListView list = devices.listView;
        // The list has no real size under Robolectric, so it is measured and laid out at 1080 by
        // 4000. Only then does getChildAt(0), the Door camera, exist to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        LinearLayout screens = (LinearLayout) main.get().findViewById(R.id.ll_device_screens);
        // Clicks whichever device-screen button has the text Alarm_Push.
        for (int i = 0; i < screens.getChildCount(); i++) {
            if ("Alarm_Push".equals(((Button) screens.getChildAt(i)).getText().toString())) {
                screens.getChildAt(i).performClick();
            }
        }
        ActivityController<AlarmPushActivity> push = MainActivityTest.open(main, AlarmPushActivity.class);

        push.get().findViewById(R.id.btn_alarm_link).performClick();
        idle();
        // Subscribing shows Alarm_Subscribed.
        assertEquals("Alarm_Subscribed", push.get().linkState.getText().toString());

        // Returns to the main activity before switching to the alarm page at index 1.
        MainActivityTest.back(main, push);

        DeviceAlarmFragment alarms = (DeviceAlarmFragment) main.get().fragments.get(1);
        main.get().viewPager.setCurrentItem(1);
        idle();
        // Row 0, the subscribed Door camera, gets the red tip; row 1, the Yard camera, does not.
        assertTrue(info(alarms, 0).showRightTopRedTip);
        assertFalse(info(alarms, 1).showRightTopRedTip);

        // Opening the row's info starts AlarmPushInfoActivity and clears the tip.
        info(alarms, 0).performClick();
        idle();
        assertEquals(AlarmPushInfoActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(info(alarms, 0).showRightTopRedTip);
        service.destroy();
    }
}
