/*
 * Tests the screen that resets a device password after checking its verify code. start() launches
 * it through its static start helper with a serial and an optional code, and save() fills the
 * inputs, taps save and idles so the FunSDK reply runs. The loaded state gives SN1 a verify code,
 * SN2 none, and SN3 the user root, so each device leads to a different outcome. A code passed in
 * is shown locked with a hint, while a missing one must be typed; the password checks then run in
 * a fixed order before the request is sent.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import app.client.core.AppSession;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.xmeye.tabapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CheckVerifyCodeActivityTest {

    @Before
    public void setUp() {
        FunSDK.loadState("{\"devices\":[{\"sn\":\"SN1\",\"user\":\"admin\",\"password\":\"old\",\"verifyCode\":\"4321\"},"
                + "{\"sn\":\"SN2\",\"user\":\"admin\",\"password\":\"old\"},{\"sn\":\"SN3\",\"user\":\"root\",\"verifyCode\":\"1\"}]}");
        // AppSession's device list is emptied, so only a test that adds its own entry has one; the
        // check that compares the password with the login name reads that list.
        AppSession.getInstance().devices.clear();
    }

    static CheckVerifyCodeActivity start(String sn, String code) {
        // The caller is a plain Activity whose recorded intent is replayed to build the screen
        // with the extras start() put in it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CheckVerifyCodeActivity.start(caller, sn, code);
        return Robolectric.buildActivity(CheckVerifyCodeActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    static void save(CheckVerifyCodeActivity activity, String code, String password, String confirm) {
        // A null code leaves the verify code field as it is, for when the code came in the intent
        // or an earlier call typed it.
        if (code != null) {
            activity.verifyCodeInput.setText(code);
        }
        activity.passwordInput.setText(password);
        activity.confirmPasswordInput.setText(confirm);
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checksTheCodeThenSetsTheNewPassword() {
        CheckVerifyCodeActivity activity = start("SN1", "4321");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_hint).getVisibility());
        assertFalse(activity.verifyCodeInput.isEnabled());
        // The password is saved without its space, so it matches the confirmation and the reset
        // succeeds.
        save(activity, null, "new pass1", "newpass1");
        assertEquals("newpass1", activity.passwordInput.getText().toString());
        assertEquals("Reset_S", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordRulesComeInOrder() {
        SDBDeviceInfo info = new SDBDeviceInfo();
        info.st_0_Devmac = "SN1".getBytes(StandardCharsets.UTF_8);
        info.st_4_loginName = "owner123".getBytes(StandardCharsets.UTF_8);
        // This entry supplies the login name the password must not equal; the loaded state's user
        // for SN1 is admin, so the match with owner123 can only come from here.
        AppSession.getInstance().devices.add(info);
        CheckVerifyCodeActivity activity = start("SN1", null);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_hint).getVisibility());
        // The checks run in order: empty code first, then length, then equal to the login name,
        // then confirmation mismatch; each later call passes the earlier checks so the next one is
        // reached.
        save(activity, "", "abc12345", "abc12345");
        assertEquals("hint_captcha", ShadowToast.getTextOfLatestToast());
        save(activity, "4321", "abc", "abc");
        assertEquals("TR_Dev_Pwd_Edit_Error", ShadowToast.getTextOfLatestToast());
        // The strength label updates while typing, so it already reads Weak for abc and, below,
        // Medium for abc12345.
        assertEquals("Weak", activity.pwdLevelText.getText().toString());
        save(activity, null, "owner123", "owner123");
        assertEquals("TR_Pwd_Same_Username", ShadowToast.getTextOfLatestToast());
        save(activity, null, "abc12345", "abc12346");
        assertEquals("EE_AS_RESET_PWD_CODE4", ShadowToast.getTextOfLatestToast());
        assertEquals("Medium", activity.pwdLevelText.getText().toString());
        // Setting the text alone, without a save, moves the level to Strong once symbols are
        // added.
        activity.passwordInput.setText("abc123!@");
        assertEquals("Strong", activity.pwdLevelText.getText().toString());
    }

    @Test
    public void verifyCodeErrorsAreToldApart() {
        // SN2 has no verify code in the state, which gives a different toast than SN1's wrong
        // code.
        save(start("SN2", "9"), null, "abc12345", "abc12345");
        assertEquals("pls_dev_Restart", ShadowToast.getTextOfLatestToast());
        save(start("SN1", "9"), null, "abc12345", "abc12345");
        assertEquals("register_code_error", ShadowToast.getTextOfLatestToast());

        CheckVerifyCodeActivity activity = start("SN1", "9");
        Message msg = Message.obtain();
        msg.what = 5150;
        msg.arg1 = -11400;
        MsgContent ex = new MsgContent();
        ex.str = "CheckVerifyCode";
        ex.pData = "{\"Name\":\"CheckVerifyCode\",\"Ret\":503}".getBytes(StandardCharsets.UTF_8);
        // The result is fed straight into OnFunSDKResult; the dialog text comes from arg1, not
        // from the Ret value in the payload.
        activity.OnFunSDKResult(msg, ex);
        assertEquals("EE_-11400", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aCorrectedCodeIsSentOnTheNextTap() {
        CheckVerifyCodeActivity activity = start("SN1", null);
        // A wrong typed code fails, then the corrected code succeeds on the next tap, so the input
        // is read anew on every tap.
        save(activity, "1111", "abc12345", "abc12345");
        assertEquals("register_code_error", ShadowToast.getTextOfLatestToast());
        save(activity, "4321", "abc12345", "abc12345");
        assertEquals("Reset_S", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownUserFailsTheNewPassword() {
        // SN3's code passes, but setting the password fails with both a toast and an error dialog
        // carrying the returned number.
        save(start("SN3", "1"), null, "abc12345", "abc12345");
        assertEquals("reset_pwd_fail", ShadowToast.getTextOfLatestToast());
        assertEquals("EE_-11302", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
