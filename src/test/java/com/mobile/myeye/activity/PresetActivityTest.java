/*
 * Runs PresetActivity against an in-memory device state that holds two presets on channel 1, then
 * checks the list rows and the delete flow. After each click the main looper is idled, so queued
 * SDK replies and list refreshes finish before the asserts. Deleting both rows in turn must leave
 * the empty-state view showing.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.client.core.AppSession;

import com.lib.FunSDK;
import com.xmeye.tabapro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresetActivityTest {

    @Test
    public void listsThePresetsAndDeletesOne() {
        // The config key carries the channel in brackets, which matches the channel 1 set on the
        // session below; the Id values 1 and 3 become the row titles.
        FunSDK.loadState("""
                {"devices": [{"sn": "SN1", "user": "admin", "password": "",
                  "configs": {"Uart.PTZPreset.[1]": [{"Id": 1}, {"Id": 3}]}}]}
                """);
        // The session fields are set after the state is loaded and before the activity is built,
        // so the activity sees them when it starts.
        AppSession.getInstance().devId = "SN1";
        AppSession.getInstance().channel = 1;
        PresetActivity activity = Robolectric.buildActivity(PresetActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.lv_preset);
        assertEquals(2, list.getChildCount());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_preset_item_title)).getText().toString());
        // A freshly loaded row keeps its selection marker hidden.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_preset_item_select).getVisibility());

        // Deleting the row for Id 1 leaves only Id 3, so the one remaining child must be titled
        // "3".
        list.getChildAt(0).findViewById(R.id.iv_preset_item_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_preset_item_title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.iv_preset_item_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_preset_empty).getVisibility());
    }
}
