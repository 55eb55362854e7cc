/*
 * Checks how SafetyAbilityActivity turns the device's GetSafetyAbility reply into a recovery-mode
 * text and into whether the questions button is enabled. The reply's Question and VerifyQRCode
 * values decide both. For each pair of values, open edits a fresh copy of the sample state, loads
 * it, starts the activity and idles so the reply is shown.
 */
package com.mobile.myeye.activity;

import static com.mobile.myeye.activity.SampleDevice.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafetyAbilityActivityTest {

    static SafetyAbilityActivity open(int question, int verifyQRCode) throws Exception {
        JSONObject state = SampleDevice.state();
        JSONObject ability = SampleDevice.device(state).getJSONObject("commands").getJSONObject("GetSafetyAbility");
        ability.put("Question", question);
        ability.put("VerifyQRCode", verifyQRCode);
        SampleDevice.load(state);
        SafetyAbilityActivity activity = Robolectric.buildActivity(SafetyAbilityActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void showsTheRecoveryModeAndOpensTheQuestions() throws Exception {
        // With both values set to 1 the text is Pwd_Recovery_Mode4, and the button starts
        // PwdSafetyActivity.
        SafetyAbilityActivity activity = open(1, 1);
        assertEquals("Pwd_Recovery_Mode4", activity.modeText.getText().toString());

        activity.questionsButton.performClick();
        assertEquals(PwdSafetyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void modeFollowsQuestionAndQRCode() throws Exception {
        // question, QR code, mode shown, questions offered
        Object[][] cases = {{0, 0, "Pwd_Recovery_Mode0", false}, {2, 0, "Pwd_Recovery_Mode2", true},
                {0, 2, "Pwd_Recovery_Mode3", true}, {2, 1, "Pwd_Recovery_Mode5", true}, {3, 0, "", true}};
        // Only the pair 0 and 0 disables the questions button. Question 3 with QR code 0 leaves
        // the mode text empty, yet the button stays enabled.
        for (Object[] c : cases) {
            // Each pass builds a new activity from freshly read state, so one case cannot affect
            // the next.
            SafetyAbilityActivity activity = open((Integer) c[0], (Integer) c[1]);
            assertEquals(c[2], activity.modeText.getText().toString());
            assertEquals(c[3], activity.questionsButton.isEnabled());
        }
    }
}
