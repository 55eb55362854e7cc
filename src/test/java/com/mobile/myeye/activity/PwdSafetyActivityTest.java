/*
 * Checks PwdSafetyActivity against the shared sample device. The two question spinners start
 * preselected from the device's saved questions. Saving writes index and answer pairs back to the
 * device config "General.PwdSafety". A second case clears the saved questions and checks that
 * every question is still offered. The state is always loaded through SampleDevice before the
 * activity is built, and the looper is idled after each step so the device's replies are
 * delivered.
 */
package com.mobile.myeye.activity;

import static com.mobile.myeye.activity.SampleDevice.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xmeye.tabapro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PwdSafetyActivityTest {

    @Test
    public void preselectsSavedQuestionsAndSavesAnswers() throws Exception {
        SampleDevice.load(SampleDevice.state());
        PwdSafetyActivity activity = Robolectric.buildActivity(PwdSafetyActivity.class).setup().get();
        idle();
        Spinner first = (Spinner) activity.findViewById(R.id.sp_question1);
        Spinner second = (Spinner) activity.findViewById(R.id.sp_question2);
        // Each spinner offers the full set of three questions.
        assertEquals(3, second.getCount());
        assertEquals("Your first pet's name?", first.getSelectedItem());
        assertEquals("The city you were born in?", second.getSelectedItem());

        // The second slot moves to index 2 while the first keeps its preselected index 0, so the
        // saved PwdReset array must hold 0 then 2, each paired with its typed answer.
        second.setSelection(2);
        ((EditText) activity.findViewById(R.id.et_answer1)).setText("Rex");
        ((EditText) activity.findViewById(R.id.et_answer2)).setText("Ms Lee");
        activity.findViewById(R.id.tv_pwd_safety_save).performClick();
        idle();

        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        // A successful save sets result code 1000 and finishes the page.
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The config is read back from the device rather than from the activity, so this checks
        // what was stored; channel -1 is passed for this config.
        JSONArray saved = SampleDevice.config("General.PwdSafety", -1).getJSONArray("PwdReset");
        assertEquals(0, saved.getJSONObject(0).getIntValue("QuestionIndex"));
        assertEquals("Rex", saved.getJSONObject(0).getString("QuestionAnswer"));
        assertEquals(2, saved.getJSONObject(1).getIntValue("QuestionIndex"));
        assertEquals("Ms Lee", saved.getJSONObject(1).getString("QuestionAnswer"));
    }

    @Test
    public void aDeviceWithNoSavedQuestionsStillOffersThemAll() throws Exception {
        JSONObject state = SampleDevice.state();
        // Replacing the GetSafetyQuestion reply with an empty object gives a device that has no
        // saved questions.
        SampleDevice.device(state).getJSONObject("commands").put("GetSafetyQuestion", new JSONObject());
        SampleDevice.load(state);
        PwdSafetyActivity activity = Robolectric.buildActivity(PwdSafetyActivity.class).setup().get();
        idle();
        assertEquals(3, ((Spinner) activity.findViewById(R.id.sp_question1)).getCount());
    }
}
