/*
 * Drives the email and phone binding screens under Robolectric against the FunSDK state loaded
 * before each test, whose account holds the one code the check accepts. Each test signs in through
 * the login page, opens a binding screen from the account page with open(), types into it with
 * fill(), and taps the send-code and check buttons. The main looper is idled after each tap so
 * queued SDK replies and countdown ticks run. The send-code button both starts the countdown and
 * is the view the tests read back to see whether a new send is allowed.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.lib.FunSDK;
import com.xmeye.tabapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BindngEmailActivityTest {

    @Before
    public void setUp() {
        // The account's code is the only one the check accepts here: 654321 binds, while 000000
        // fails in checksComeInOrderAndAWrongCodeFreesTheButton.
        FunSDK.loadState("{\"account\":{\"user\":\"alice\",\"password\":\"pw\",\"code\":\"654321\"}}");
        LoginPageActivity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_login_username)).setText("alice");
        ((TextView) login.findViewById(R.id.et_login_password)).setText("pw");
        // Idling after the tap lets the queued login reply run, so the signed-in state is in place
        // before open() builds a fresh login page and uses its account entries.
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opened from the account page, as a signed-in user does. */
    static <T extends android.app.Activity> T open(Class<T> type, int entry) {
        LoginPageActivity account = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        account.findViewById(entry).performClick();
        // The entry's click only records the started intent; building the target from that intent
        // hands it the extras the account page attached.
        return Robolectric.buildActivity(type, shadowOf(account).getNextStartedActivity()).setup().get();
    }

    /**
     * Both screens use the same captcha field id, so only the address field differs between email
     * and phone; an empty code string clears the field.
     */
    static void fill(android.app.Activity activity, int addressId, String address, String code) {
        ((TextView) activity.findViewById(addressId)).setText(address);
        ((TextView) activity.findViewById(R.id.binding_captcha_input)).setText(code);
    }

    @Test
    public void sendsTheCodeCountsDownAndBindsTheEmail() {
        BindngEmailActivity activity = open(BindngEmailActivity.class, R.id.tv_bind_email);
        // The address holds a space, yet the send goes ahead: the progress dialog shows and the
        // countdown starts.
        fill(activity, R.id.binding_email, "alice @example.com", "");
        activity.countDownView.performClick();
        assertTrue(activity.getProgressDialog().isShowing());
        // The progress dialog stays up until the looper runs the SDK reply; after it the button is
        // disabled and reads the full 120 seconds.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getProgressDialog().isShowing());
        assertFalse(activity.countDownView.isEnabled());
        assertEquals("120Second", activity.countDownView.getText().toString());

        // The address is retyped without the space before the check, together with the accepted
        // code.
        fill(activity, R.id.binding_email, "alice@example.com", "654321");
        activity.check_btn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bindingSuccess", ShadowToast.getTextOfLatestToast());
        // A successful bind returns result code 1 to the caller and finishes the screen.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countDownEndEnablesTheCodeButtonAgain() {
        BindngEmailActivity activity = open(BindngEmailActivity.class, R.id.tv_bind_email);
        fill(activity, R.id.binding_email, "alice@example.com", "");
        activity.countDownView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the first idle the countdown shows 120; 118 more seconds leave 120 - 118 = 2, and
        // the button is still disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(118));
        assertFalse(activity.countDownView.isEnabled());
        assertEquals("2Second", activity.countDownView.getText().toString());
        // Three more seconds run past the end of the count, so the button is enabled and shows its
        // normal label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.countDownView.isEnabled());
        assertEquals("get_captcha", activity.countDownView.getText().toString());
    }

    @Test
    public void checksComeInOrderAndAWrongCodeFreesTheButton() {
        BindngEmailActivity activity = open(BindngEmailActivity.class, R.id.tv_bind_email);
        // The address is checked before the code: without an @ it is refused even though a code is
        // typed.
        fill(activity, R.id.binding_email, "alice.example.com", "1");
        activity.check_btn.performClick();
        assertEquals("moblie_error", ShadowToast.getTextOfLatestToast());
        fill(activity, R.id.binding_email, "alice@example.com", "");
        // With a valid address, the empty code is the next check to fail.
        activity.check_btn.performClick();
        assertEquals("forget_code_null", ShadowToast.getTextOfLatestToast());

        activity.countDownView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fill(activity, R.id.binding_email, "alice@example.com", "000000");
        // A wrong code brings up an error dialog whose message is EE_ followed by the returned
        // number, and it re-enables the send button, so a new code can be asked for before the
        // countdown ends.
        activity.check_btn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EE_-604012", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(activity.countDownView.isEnabled());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the send is refused with a toast before anything is sent.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.countDownView.performClick();
        assertEquals("network_disabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindsThePhoneTheSameWay() {
        BindngPhoneActivity activity = open(BindngPhoneActivity.class, R.id.tv_bind_phone);
        // The phone screen follows the same flow; a number with a dash fails the format check on
        // send, while the spaced international form passes.
        fill(activity, R.id.binding_mobile, "555-0100", "");
        activity.countDownView.performClick();
        assertEquals("moblie_error", ShadowToast.getTextOfLatestToast());
        fill(activity, R.id.binding_mobile, "+1 555 0100", "");
        activity.countDownView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The check is made with the number written without spaces and the accepted code, and it
        // succeeds with result code 1.
        fill(activity, R.id.binding_mobile, "+15550100", "654321");
        activity.check_btn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity).getResultCode());
    }
}
