/*
 * Checks VolumeActivity on the sample device. The seek bar and label load the device volume, the
 * label follows the bar, and saving writes the value to the fVideo.Volume config on channel 0 and
 * then closes the page. A second case takes the device offline after loading, so that only the
 * save fails. The page must then show the error, stay open and enable its controls again.
 */
package com.mobile.myeye.activity;

import static com.mobile.myeye.activity.SampleDevice.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VolumeActivityTest {

    static VolumeActivity openWithSample(JSONObject state) {
        SampleDevice.load(state);
        VolumeActivity activity = Robolectric.buildActivity(VolumeActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void showsChangesAndSavesVolumeThenCloses() throws Exception {
        VolumeActivity activity = openWithSample(SampleDevice.state());
        // The sample device's stored volume is 60, shown both on the bar and in the label.
        assertEquals(60, activity.volumeSeek.getProgress());
        assertEquals("60", activity.volumeLabel.getText().toString());
        assertTrue(activity.volumeSeek.isEnabled());
        assertTrue(activity.controls.isEnabled());

        // Moving the bar updates the label at once, before any save.
        activity.volumeSeek.setProgress(35);
        assertEquals("35", activity.volumeLabel.getText().toString());
        activity.saveButton.performClick();
        idle();

        assertTrue(activity.isFinishing());
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // Both LeftVolume and RightVolume take the single seek-bar value of 35.
        JSONObject volume = SampleDevice.config("fVideo.Volume", 0);
        assertEquals(35, volume.getIntValue("LeftVolume"));
        assertEquals(35, volume.getIntValue("RightVolume"));
    }

    @Test
    public void failedSaveKeepsThePageOpen() throws Exception {
        JSONObject state = SampleDevice.state();
        VolumeActivity activity = openWithSample(state);
        // The device goes offline after the page has loaded, so the load succeeded and only the
        // save request fails.
        SampleDevice.device(state).put("online", false);
        SampleDevice.load(state);

        // Changes the value to 20 so the save has something to send.
        activity.volumeSeek.setProgress(20);
        activity.saveButton.performClick();
        idle();

        assertFalse(activity.isFinishing());
        // The failed save shows the SDK error toast instead of a success message.
        assertEquals("EE_-10005", ShadowToast.getTextOfLatestToast());
        // The controls come back for another try.
        assertTrue(activity.volumeSeek.isEnabled());
        assertTrue(activity.controls.isEnabled());
    }
}
