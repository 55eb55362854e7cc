/*
 * Checks the logging settings screen, which shows a server, a port and toggles read from
 * preferences, and on save writes them back, starts LoggingService and finishes. prefs() reads the
 * same SharedPreferences through PreferenceHelper, so tests can seed values before a screen is
 * built and read what a save wrote. Server and port are saved only when both are given, and
 * toggles are saved either way. A port that does not parse as an int cancels the whole save.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import app.util.PreferenceHelper;

import com.mobile.myeye.service.LoggingService;
import com.xmeye.tabapro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoggingSettingActivityTest {

    static SharedPreferences prefs(LoggingSettingActivity activity) {
        return PreferenceHelper.getInstance(activity).preferences;
    }

    @Test
    public void savesServerPortAndTogglesThenStartsTheService() {
        LoggingSettingActivity activity = Robolectric.buildActivity(LoggingSettingActivity.class).setup().get();
        // With nothing saved, the fields show built-in default server and port values.
        assertEquals("203.0.113.10", activity.serverInput.getText().toString());
        assertEquals("9911", activity.portInput.getText().toString());

        activity.serverInput.setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.et_logging_setting_port)).setText("9000");
        activity.uiShowIcon.performClick();
        activity.netShowIcon.performClick();
        activity.saveButton.performClick();

        assertEquals("127.0.0.1", prefs(activity).getString("logging_server", null));
        assertEquals(9000, prefs(activity).getInt("logging_port", 0));
        // Tapping the UI toggle saves 0 and tapping the net toggle saves 4, while the untapped
        // file toggle is saved as 2.
        assertEquals(0, prefs(activity).getInt("logging_ui", -1));
        assertEquals(2, prefs(activity).getInt("logging_file", -1));
        assertEquals(4, prefs(activity).getInt("logging_net", -1));
        assertEquals(LoggingService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepsServerAndPortWhenOneIsEmptyButSavesToggles() {
        LoggingSettingActivity first = Robolectric.buildActivity(LoggingSettingActivity.class).setup().get();
        // Values are seeded through the first screen's preferences, then a second screen is built
        // so it reads them when it is created.
        prefs(first).edit().putString("logging_server", "127.0.0.1").putInt("logging_port", 7000).putInt("logging_net", 4).commit();
        LoggingSettingActivity activity = Robolectric.buildActivity(LoggingSettingActivity.class).setup().get();
        // The net toggle starts at the seeded 4, and the single tap below turns it to 0.
        assertEquals(4, activity.getToggleValue(R.id.iv_net_show));

        activity.serverInput.setText("127.0.0.2");
        // An empty port keeps both the stored server and the stored port, though the toggle change
        // is still saved.
        activity.portInput.setText("");
        activity.netShowIcon.performClick();
        activity.saveButton.performClick();

        assertEquals("127.0.0.1", prefs(activity).getString("logging_server", null));
        assertEquals(7000, prefs(activity).getInt("logging_port", 0));
        assertEquals(0, prefs(activity).getInt("logging_net", -1));

        // A port past the int range is refused: the screen stays and nothing is saved.
        activity = Robolectric.buildActivity(LoggingSettingActivity.class).setup().get();
        activity.serverInput.setText("127.0.0.2");
        activity.portInput.setText("99999999999");
        activity.netShowIcon.performClick();
        activity.saveButton.performClick();
        assertEquals("Save_Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("127.0.0.1", prefs(activity).getString("logging_server", null));
        assertEquals(7000, prefs(activity).getInt("logging_port", 0));
        // The net toggle would flip from the stored 0 to 4, but it stays 0 because the failed save
        // wrote nothing.
        assertEquals(0, prefs(activity).getInt("logging_net", -1));
    }
}
