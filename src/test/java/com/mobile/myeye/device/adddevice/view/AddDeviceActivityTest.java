/*
 * Checks AddDeviceActivity against two devices loaded into the SDK state. Adding the device named
 * in the intent extras renames it, lists it and refuses a second add. Quick config lists scanned
 * hotspots, and the tabs and the pager follow each other. Before each test the session singleton
 * is rebuilt from the loaded state, and the Wi-Fi scan is emptied so no hotspot carries over.
 */
package com.mobile.myeye.device.adddevice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.client.core.AppSession;

import com.lib.FunSDK;
import com.xmeye.tabapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    @Before
    public void setUp() {
        // CAM01 counts as already added; CAM09 has added false and password "pw", so it is the one
        // that can be added.
        FunSDK.loadState("{\"devices\":[{\"sn\":\"CAM01\",\"name\":\"Porch\",\"type\":0,\"user\":\"admin\",\"password\":\"\"},"
                + "{\"sn\":\"CAM09\",\"name\":\"Garage\",\"type\":0,\"user\":\"admin\",\"password\":\"pw\",\"added\":false}]}");
        // Clearing the singleton makes getInstance build a new session, whose device list is then
        // read from this test's state rather than from an earlier one.
        AppSession.instance = null;
        AppSession.getInstance().updateDeviceList();
        // Empty scan results by default, so hotspots appear only when a test sets them.
        shadowOf(wifi()).setScanResults(new ArrayList<ScanResult>());
    }

    static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsTheDeviceOfTheExtrasBySerial() {
        // The devSn, user and devPassword extras prefill the form; the serial field must show
        // CAM09.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class)
                .putExtra("devSn", "CAM09").putExtra("user", "admin").putExtra("devPassword", "pw");
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        idle();
        assertEquals("CAM09", ((EditText) activity.findViewById(R.id.et_dev_sn)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_dev_name)).setText("Garage door");

        activity.findViewById(R.id.btn_add_device).performClick();
        idle();

        assertEquals("Add_Success", ShadowToast.getTextOfLatestToast());
        // The name typed before adding becomes the device's name in the session.
        assertEquals("Garage door", AppSession.getInstance().getDeviceInfo("CAM09").getDeviceName());
        RecyclerView devices = (RecyclerView) activity.findViewById(R.id.rv_devices);
        // A RecyclerView creates no child rows until it is measured and laid out, so the test does
        // both by hand on a 1080 by 1920 area.
        devices.measure(0, 0);
        devices.layout(0, 0, 1080, 1920);
        // Two rows: CAM01 first, and the new CAM09 second with its typed name.
        assertEquals(2, devices.getChildCount());
        assertEquals("Garage door", ((TextView) devices.getChildAt(1).findViewById(R.id.tv_dev_name)).getText().toString());
        assertEquals("CAM09", ((TextView) devices.getChildAt(1).findViewById(R.id.tv_dev_sn)).getText().toString());

        // Adding the same serial again fails and shows the toast EE_-604101.
        activity.findViewById(R.id.btn_add_device).performClick();
        idle();
        assertEquals("EE_-604101", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickConfigListsNearbyHotspotsAndTabsFollowThePager() {
        // ScanResult's SSID field is set directly, and the shadow Wi-Fi manager returns this list
        // to the page.
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "camera_ap_5f21";
        shadowOf(wifi()).setScanResults(Arrays.asList(hotspot));
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        CheckedTextView snTab = (CheckedTextView) activity.findViewById(R.id.ctv_sn_add);
        CheckedTextView wifiTab = (CheckedTextView) activity.findViewById(R.id.ctv_wifi_config);
        assertTrue(snTab.isChecked());

        // Clicking the Wi-Fi tab moves the pager to page 1 and swaps which tab is checked.
        wifiTab.performClick();
        idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_add_device)).getCurrentItem());
        assertTrue(wifiTab.isChecked());
        assertFalse(snTab.isChecked());
        ListView hotspots = (ListView) activity.findViewById(R.id.lv_wifi_devices);
        // The adapter's getView is called directly because the list has not been laid out, so it
        // has no child views yet.
        assertEquals("camera_ap_5f21", ((TextView) hotspots.getAdapter().getView(0, null, hotspots)).getText());

        ((ViewPager) activity.findViewById(R.id.vp_add_device)).setCurrentItem(0);
        // Moving the pager back to page 0 checks the serial tab again, so the link works in both
        // directions.
        assertTrue(snTab.isChecked());
        // The title's back button finishes the activity.
        activity.findViewById(R.id.iv_add_dev_title_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
