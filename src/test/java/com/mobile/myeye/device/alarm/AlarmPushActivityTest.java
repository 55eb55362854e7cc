/*
 * Checks AlarmPushActivity, which handles WeChat push and cloud alarm links for device sn1. load
 * builds an account with a bind flag and a list of serials that have push on, and open starts the
 * activity and idles until its checks return. The tests read the account and device records
 * through TestState to confirm what each button stored, and they check the switch state and the
 * toasts shown for a bound account, an unbound account and an unknown device.
 */
package com.mobile.myeye.device.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.client.core.AppSession;

import com.lib.FunSDK;
import com.lib.TestState;
import com.mobile.myeye.device.alarm.push.view.AlarmPushActivity;
import com.xmeye.tabapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmPushActivityTest {

    /**
     * wxAlarm is put into the JSON as raw text, so callers pass a quoted serial or an empty string
     * for an empty list.
     */
    static void load(boolean wxbind, String wxAlarm) {
        FunSDK.loadState("{\"account\":{\"user\":\"demo\",\"wxbind\":" + wxbind + ",\"wxAlarm\":[" + wxAlarm + "]},"
                + "\"devices\":[{\"sn\":\"sn1\",\"user\":\"admin\",\"password\":\"pw\"}]}");
        // Sets the app-side password for sn1 to match the password in its device entry.
        FunSDK.DevSetLocalPwd("sn1", "admin", "pw");
    }

    static AlarmPushActivity open() {
        AlarmPushActivity activity = Robolectric.buildActivity(AlarmPushActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Before
    public void setUp() {
        // devId is set before each test because the activity reads it when it starts; one test
        // later changes it to an unknown serial.
        AppSession.getInstance().devId = "sn1";
    }

    @Test
    public void switchesWeChatPushAndLinksTheCloudAlarm() {
        // A bound account with sn1 in wxAlarm starts with the switch enabled and on.
        load(true, "\"sn1\"");
        AlarmPushActivity activity = open();
        assertTrue(activity.wxSwitch.isEnabled());
        assertTrue(activity.wxSwitch.isChecked());

        // Switching off removes sn1 from the account's wxAlarm list and leaves the switch off.
        activity.wxSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TestState.account().getJSONArray("wxAlarm").contains("sn1"));
        assertFalse(activity.wxSwitch.isChecked());

        // Linking adds sn1 to alarmLinks and sets the device's alarmAttr to AlarmPush true, and
        // the page then shows the subscribed state.
        activity.findViewById(R.id.btn_alarm_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestState.account().getJSONArray("alarmLinks").contains("sn1"));
        assertEquals("{\"AlarmPush\":true}", TestState.device("sn1").getString("alarmAttr"));
        assertEquals("Alarm_Subscribed", activity.linkState.getText().toString());

        // Unlinking reverses both changes.
        activity.findViewById(R.id.btn_alarm_unlink).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TestState.account().getJSONArray("alarmLinks").contains("sn1"));
        assertEquals("{\"AlarmPush\":false}", TestState.device("sn1").getString("alarmAttr"));
    }

    @Test
    public void showsTheWeChatStateCodes() {
        // An unbound account with an empty wxAlarm list.
        load(false, "");
        AlarmPushActivity activity = open();
        // -604600: the check worked, push is off; an unauthorised account cannot switch it.
        assertFalse(activity.wxSwitch.isChecked());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(activity.wxSwitch.isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_wx_unauthorized).getVisibility());

        // An unknown serial makes the check fail, which shows the Get_F toast.
        AppSession.getInstance().devId = "unknown";
        open();
        assertEquals("Get_F", ShadowToast.getTextOfLatestToast());
    }
}
