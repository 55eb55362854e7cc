/*
 * Exercises RemoteDeviceListActivity, which lists the sample device's 433 MHz accessories. The
 * helpers load state, confirm dialogs, fake a pull-to-refresh gesture and inject commands as if
 * sent from another phone, so the device list can change without the page knowing. The cases cover
 * adding, renaming and deleting. They also cover the presenter's ten-second refresh limit, kept in
 * lastRequestTime. Two more cases check how a missing list or an offline device is reported, and
 * that the page closes on a device without 433 support.
 */
package com.mobile.myeye.activity;

import static com.mobile.myeye.activity.SampleDevice.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.mobile.myeye.entity.OPConsumerProCmd;
import com.xmeye.tabapro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemoteDeviceListActivityTest {

    /**
     * The state is loaded before the activity is built so the first list request sees it, and the
     * looper is idled so that request's reply is applied before the caller asserts.
     */
    static RemoteDeviceListActivity open(JSONObject state) {
        SampleDevice.load(state);
        RemoteDeviceListActivity activity = Robolectric.buildActivity(RemoteDeviceListActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Clicks the positive button, then idles so the device request it starts runs to completion.
     */
    static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * A down at y 10, a move to y 300 and an up at y 400, all with one timestamp, make a downward
     * drag that the list takes as a pull to refresh; the idle then delivers the refresh reply.
     */
    static void pull(RemoteDeviceListActivity activity) {
        long now = SystemClock.uptimeMillis();
        activity.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        activity.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 300, 0));
        activity.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
        idle();
    }

    /** A 433 MHz command sent to the device by another phone. */
    static void commandFromElsewhere(String name, String arg1) {
        OPConsumerProCmd cmd = new OPConsumerProCmd();
        cmd.setCmdName(name);
        cmd.setArg1(arg1);
        // The command goes straight through the SDK with handle 0, not through the activity, so
        // the device changes but the page is not told.
        FunSDK.DevCmdGeneral(0, SampleDevice.SN, 2012, OPConsumerProCmd.CALSSNAME, 0, 5000, cmd.getSendMsg().getBytes(), -1, 0);
    }

    @Test
    public void addsRenamesAndDeletesAccessories() throws Exception {
        RemoteDeviceListActivity activity = open(SampleDevice.state());
        // The sample device starts with no accessories, and the list accepts touches.
        assertEquals(0, activity.adapter.getCount());
        assertTrue(activity.listView.isEnabled());

        activity.findViewById(R.id.tv_remote_device_add).performClick();
        idle();
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        // Add mode on the sample device produces one accessory named "Door sensor", and the page
        // offers it for renaming at once.
        assertEquals("Door sensor", activity.adapter.getItem(0).DevName);
        // The new accessory is offered for renaming.
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(rename).getView();
        assertEquals("Door sensor", name.getText().toString());
        name.setText("Back door");
        confirm(rename);
        assertEquals("Back door", activity.adapter.getItem(0).DevName);

        // Add mode is stopped before the items are touched. With one adapter item, position 1 is
        // used, which fits a header row at position 0.
        activity.findViewById(R.id.tv_remote_device_stop).performClick();
        idle();
        activity.listView.performItemClick(null, 1, 1);
        assertEquals("Back door", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        // A long press opens a delete confirmation; confirming it empties the list while the page
        // stays open.
        activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, null, 1, 1);
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, activity.adapter.getCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refreshIsRefusedWithinTenSeconds() throws Exception {
        RemoteDeviceListActivity activity = open(SampleDevice.state());
        // The accessory is added on the device behind the page's back, so only a refresh can show
        // it.
        commandFromElsewhere("StartAddDev", "");
        pull(activity);
        assertEquals(1, activity.adapter.getCount());
        assertEquals("", activity.listView.headerView.getText().toString());

        // The device deletes the accessory, but this pull comes straight after the last one and is
        // refused, so the page still shows one item.
        commandFromElsewhere("DeleteDev", "0x00000101");
        pull(activity);
        assertEquals(1, activity.adapter.getCount());
        assertEquals("", activity.listView.headerView.getText().toString());

        // Moving lastRequestTime back by 10001 ms puts the last request just over ten seconds ago,
        // so the next pull goes through and shows the device's now empty list.
        activity.presenter.lastRequestTime -= 10001;
        pull(activity);
        assertEquals(0, activity.adapter.getCount());
    }

    @Test
    public void missingListCountsAsEmptyAndOtherErrorsAreShown() throws Exception {
        JSONObject state = SampleDevice.state();
        // Without the list config the device answers with no list; the page treats this as an
        // empty list and shows no error toast.
        SampleDevice.device(state).getJSONObject("configs").remove("Consumer.AddedAlarmDev");
        RemoteDeviceListActivity activity = open(state);
        assertEquals(0, activity.adapter.getCount());
        assertTrue(activity.listView.isEnabled());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Marking the device offline and reloading makes later requests fail. The throttle is
        // cleared so the pull really asks the device, and the failure shows as a toast while the
        // page stays open.
        SampleDevice.device(state).put("online", false);
        SampleDevice.load(state);
        activity.presenter.lastRequestTime -= 10001;
        pull(activity);
        assertEquals("EE_-10005", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deviceWithout433ClosesThePage() throws Exception {
        JSONObject state = SampleDevice.state();
        // Setting Consumer433Alarm to false in the SystemFunction config makes the page show a
        // toast and finish as soon as it opens.
        SampleDevice.device(state).getJSONObject("configs").getJSONObject("SystemFunction").getJSONObject("AlarmFunction")
                .put("Consumer433Alarm", false);
        RemoteDeviceListActivity activity = open(state);
        assertEquals("No_Support_Wireless", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
