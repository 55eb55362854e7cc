/*
 * Checks the picture settings page for the session's channel. open sets the session to sn1 channel
 * 1, loads the given configs and drains the main looper so the read completes. One test flips the
 * picture and saves, the other opens a channel without settings and expects the page to refuse
 * input.
 */
package com.mobile.myeye.device.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.client.core.AppSession;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.TestState;
import com.mobile.myeye.device.image.view.DevImageSettingActivity;
import com.xmeye.tabapro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevImageSettingActivityTest {

    static DevImageSettingActivity open(String configs) {
        // The session and state are set inside open because each test needs its own config;
        // channel 1 selects Camera.Param.[1].
        AppSession.getInstance().devId = "sn1";
        AppSession.getInstance().channel = 1;
        FunSDK.loadState("{\"devices\":[{\"sn\":\"sn1\",\"user\":\"admin\",\"password\":\"\",\"configs\":{" + configs + "}}]}");
        DevImageSettingActivity activity = Robolectric.buildActivity(DevImageSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void flippingThePictureSavesFlipAndMirror() {
        DevImageSettingActivity activity = open("\"Camera.Param.[1]\":{\"PictureFlip\":\"0x00000000\",\"PictureMirror\":\"0x00000000\",\"DayNightColor\":\"0x00000002\"}");
        assertTrue(activity.findViewById(R.id.iv_dev_image_filp).isEnabled());
        // Flip and mirror both start at 0, which the toggle reports as 0.
        assertEquals(0, activity.getToggleValue(R.id.iv_dev_image_filp));

        // One toggle writes both PictureFlip and PictureMirror as 0x00000001 and leaves
        // DayNightColor as loaded.
        activity.findViewById(R.id.iv_dev_image_filp).performClick();
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject param = TestState.config("sn1", "Camera.Param.[1]");
        assertEquals("0x00000001", param.getString("PictureFlip"));
        assertEquals("0x00000001", param.getString("PictureMirror"));
        assertEquals("0x00000002", param.getString("DayNightColor"));
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChannelWithoutPictureSettingsShowsTheError() {
        // With no configs the read fails, so the toggle is disabled and Data_exception is toasted.
        DevImageSettingActivity activity = open("");
        assertFalse(activity.findViewById(R.id.iv_dev_image_filp).isEnabled());
        assertEquals("Data_exception", ShadowToast.getTextOfLatestToast());
    }
}
