/*
 * Drives the face detection screen under Robolectric against device state loaded into the test
 * FunSDK. Each test loads a camera, opens the activity with the session pointing at sn1 channel 0,
 * and drains the main looper so the device replies are handled. It then checks the switch, the
 * recognition label, the stored config or the latest toast. load must run before open, because the
 * activity reads the state while it is being set up.
 */
package com.mobile.myeye.device.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import app.client.core.AppSession;

import com.lib.FunSDK;
import com.lib.TestState;
import com.mobile.myeye.device.alarm.face.view.FaceDetectActivity;
import com.xmeye.tabapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectActivityTest {

    /** A camera whose channel 0 has the given face detection and face recognition flags. */
    static void load(int detect, int recognition) {
        // Both flags are arrays indexed by channel, so the value passed lands in channel 0's slot.
        // The stored detection config starts disabled, so a save shows up as Enable turning true.
        FunSDK.loadState("{\"devices\":[{\"sn\":\"sn1\",\"user\":\"admin\",\"password\":\"pw\","
                + "\"configs\":{\"Detect.FaceDetection.[0]\":{\"Enable\":false}},"
                + "\"commands\":{\"ChannelSystemFunction\":{\"SupportFaceDetectV2\":[" + detect + "],\"SupportFaceRecognition\":[" + recognition + "]}}}]}");
    }

    static FaceDetectActivity open() {
        // setup() runs create, start and resume, and idle then runs the callbacks posted to the
        // main looper, so the views hold the values read from the device on return.
        FaceDetectActivity activity = Robolectric.buildActivity(FaceDetectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Before
    public void setUp() {
        // The activity takes device and channel from the shared session singleton, which outlives
        // each test, so both are set again before every test.
        AppSession.getInstance().devId = "sn1";
        AppSession.getInstance().channel = 0;
    }

    @Test
    public void readsTheSwitchOfASupportingChannelAndSavesIt() {
        load(1, 1);
        FaceDetectActivity activity = open();
        assertTrue(activity.faceSwitch.isEnabled());
        assertFalse(activity.faceSwitch.isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_face_recognition).getVisibility());

        // The click alone sends the config; idling lets the reply run before the stored Enable is
        // checked.
        activity.faceSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestState.config("sn1", "Detect.FaceDetection.[0]").getBooleanValue("Enable"));
    }

    @Test
    public void sendsNothingWithoutSupport() {
        load(0, 0);
        FaceDetectActivity activity = open();
        assertFalse(activity.faceSwitch.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_face_recognition).getVisibility());
        // Without support the switch is disabled, so this click changes nothing and the stored
        // Enable stays false.
        activity.faceSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TestState.config("sn1", "Detect.FaceDetection.[0]").getBooleanValue("Enable"));
    }

    @Test
    public void showsLoginErrorsByReason() {
        load(1, 1);
        // The device expects admin with pw: here only the password is wrong, below only the user,
        // and each failure is toasted under its own error name.
        FunSDK.DevSetLocalPwd("sn1", "admin", "wrong");
        open();
        assertEquals("EE_DVR_PASSWORD_NOT_VALID", ShadowToast.getTextOfLatestToast());
        FunSDK.DevSetLocalPwd("sn1", "guest", "pw");
        open();
        assertEquals("EE_DVR_LOGIN_USER_NOEXIST", ShadowToast.getTextOfLatestToast());
    }
}
