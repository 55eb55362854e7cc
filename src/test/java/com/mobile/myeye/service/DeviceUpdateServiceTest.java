/*
 * Checks the firmware upgrade flow from the device about screen to DeviceUpdateService, and how
 * the service maps SDK progress messages to status text. The about activity starts the service by
 * intent. startedService takes that intent from the application shadow and runs it through a built
 * service, and SampleDevice.idle drains the queued SDK results. Status reaches the screen as a
 * broadcast whose action is DeviceAboutActivity's class name, and reaches the user as notification
 * 30.
 */
package com.mobile.myeye.service;

import static com.mobile.myeye.activity.SampleDevice.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import app.client.core.AppSession;
import app.util.ByteUtils;

import com.alibaba.fastjson.JSONObject;
import com.lib.MsgContent;
import com.lib.TestState;
import com.mobile.myeye.activity.SampleDevice;
import com.mobile.myeye.device.devabout.view.DeviceAboutActivity;
import com.xmeye.tabapro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceUpdateServiceTest {

    /**
     * Fetches notification id 30 from the shadow manager and returns its EXTRA_TEXT. It throws if
     * the service has not posted that notification.
     */
    static String notificationText(Context context) {
        Notification n = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(30);
        return n.extras.getString(Notification.EXTRA_TEXT);
    }

    /**
     * The next started service must be DeviceUpdateService. create, then startCommand with flags 0
     * and startId 1, runs onStartCommand with the activity's own intent, which carries what the
     * service needs to start an upgrade.
     */
    static DeviceUpdateService startedService(DeviceAboutActivity activity) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DeviceUpdateService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(DeviceUpdateService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void aboutScreenUpgradesTheFirmwareAndShowsTheNewVersion() throws Exception {
        JSONObject state = SampleDevice.state();
        SampleDevice.load(state);
        DeviceAboutActivity activity = Robolectric.buildActivity(DeviceAboutActivity.class).setup().get();
        idle();
        // Before any upgrade, the version label shows the sample device's current software
        // version.
        assertEquals("V4.02.R11.J5500C31.00000.130800", activity.versionText.getText().toString());

        // Checking for an upgrade shows the update dialog and starts the service. The idle after
        // startedService lets the download and upgrade results run.
        activity.findViewById(R.id.btn_check_upgrade).performClick();
        idle();
        assertTrue(activity.updateDialog.isShowing());
        DeviceUpdateService service = startedService(activity);
        idle();

        String newFirmware = SampleDevice.device(state).getString("newFirmware");
        TextView progressText = (TextView) activity.updateDialog.findViewById(R.id.progress_tv);
        // On success the dialog's right button is enabled. The status text, the notification, the
        // session's device info and the version label all move to the sample's newFirmware.
        assertEquals("TR_download_success_click", progressText.getText().toString());
        assertTrue(activity.updateDialog.findViewById(R.id.right_btn).isEnabled());
        assertEquals("Device_Update_Success", activity.statusText.getText().toString());
        assertEquals("Device_Update_Success", notificationText(service));
        assertEquals(newFirmware, ByteUtils.bytesToString(AppSession.getInstance().deviceInfos.get(SampleDevice.SN).st_0_sSoftWareVersion));
        assertEquals(newFirmware, activity.versionText.getText().toString());

        // Now at the newest version: the service only says so.
        activity.updateDialog.findViewById(R.id.right_btn).performClick();
        // A second check starts the service again. Since the device now runs newFirmware, the
        // dialog stays closed and a toast reports the newest version.
        activity.findViewById(R.id.btn_check_upgrade).performClick();
        idle();
        startedService(activity);
        assertFalse(activity.updateDialog.isShowing());
        assertEquals("Version_newest_user", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRestartWithNoIntentStartsNoUpgrade() throws Exception {
        JSONObject state = SampleDevice.state();
        SampleDevice.load(state);
        DeviceUpdateService service = Robolectric.buildService(DeviceUpdateService.class).create().get();
        // A null intent returns START_NOT_STICKY. The idle then shows the device's newFirmware
        // unchanged, so no upgrade ran.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        idle();
        assertEquals(SampleDevice.device(state).getString("newFirmware"), TestState.device(SampleDevice.SN).getString("newFirmware"));
    }

    /** The status broadcast to the about screen, and the notification's text. */
    static String statusAfter(DeviceUpdateService service, int step, int value) {
        // Feeds message code 5120, with the step in arg1 and the value in arg2, directly to
        // OnFunSDKResult, then reads the last broadcast. The returned string joins the status
        // extra and the notification text with a bar.
        Message msg = Message.obtain();
        msg.what = 5120;
        msg.arg1 = step;
        msg.arg2 = value;
        service.OnFunSDKResult(msg, new MsgContent());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(DeviceAboutActivity.class.getName(), last.getAction());
        return last.getStringExtra("status") + " | " + notificationText(service);
    }

    @Test
    public void stepTextsAndResultCodes() {
        DeviceUpdateService service = Robolectric.buildService(DeviceUpdateService.class).create().get();
        assertEquals("Downloading240% | Downloading", statusAfter(service, 1, 40));
        // For steps 2 and 3 the broadcast adds the value and a percent sign to the step text while
        // the notification shows the text alone; step 2 with 50 gives Uploading50% and Uploading.
        assertEquals("Uploading50% | Uploading", statusAfter(service, 2, 50));
        assertEquals("Is_Been_Updated60% | Is_Been_Updated", statusAfter(service, 3, 60));
        // Step 10 succeeds for values 0 and 200 but fails for -1, and step 4 fails even with value
        // 0.
        assertEquals("Update_Success | Update_Success", statusAfter(service, 10, 0));
        assertEquals("Update_Success | Update_Success", statusAfter(service, 10, 200));
        assertEquals("Update_Failed | Update_Failed", statusAfter(service, 10, -1));
        assertEquals("Update_Failed | Update_Failed", statusAfter(service, 4, 0));
    }
}
