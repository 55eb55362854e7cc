/*
 * Tests BindXMAccountActivity as opened from the login page after a third-party login button is
 * pressed. open clicks the matching button on a fresh LoginPageActivity and starts the bind page
 * with the intent that login page sent. The tests bind to an account held in the simulated state,
 * check the form's checks in order, register a new account and bind it, and skip. The login page
 * and its intent are kept so a result can be passed back to it.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.xmeye.tabapro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindXMAccountActivityTest {

    LoginPageActivity login;
    /**
     * Kept so skipReturnsTheSkipAction can hand the bind page's result back to the login page that
     * started it.
     */
    Intent started;

    BindXMAccountActivity open(int loginType) {
        login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        // 4 picks the WeChat button, 5 the Google button, and any other value the Facebook button.
        login.findViewById(loginType == 4 ? R.id.tv_login_wx : loginType == 5 ? R.id.tv_login_google : R.id.tv_login_facebook).performClick();
        started = shadowOf(login).getNextStartedActivity();
        // A copy of the started intent is used, so the bind page cannot change the one kept in
        // started.
        return Robolectric.buildActivity(BindXMAccountActivity.class, new Intent(started)).setup().get();
    }

    static void bind(BindXMAccountActivity activity, String user, String password) {
        ((TextView) activity.findViewById(R.id.username)).setText(user);
        ((TextView) activity.findViewById(R.id.passwd)).setText(password);
        activity.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void bindsTheThirdPartyLoginToTheAccount() {
        FunSDK.loadState("{\"account\":{\"user\":\"alice\",\"password\":\"secret\"}}");
        BindXMAccountActivity activity = open(5);
        // The Google login shows its own icon on the bind page.
        assertEquals(R.drawable.ic_google_bind, shadowOf(((ImageView) activity.findViewById(R.id.ic_login_by)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.bind_now).performClick();
        // Bind now switches from the guide to the form.
        assertEquals(View.VISIBLE, activity.mRegisterParent.getVisibility());
        assertEquals(View.GONE, activity.mllGuide.getVisibility());

        bind(activity, "alice", "secret");
        // The dialog stays up until the main looper runs the bind answer.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result carries the login type the page was opened with.
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("Login_type", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formIsCheckedInOrderAndAWrongPasswordIsShown() {
        FunSDK.loadState("{\"account\":{\"user\":\"alice\",\"password\":\"secret\"}}");
        BindXMAccountActivity activity = open(4);
        activity.findViewById(R.id.bind_now).performClick();
        bind(activity, "", "");
        // Each bad form stops at the first check that fails: empty user name, then a user name
        // with an invalid character, then an empty password.
        assertEquals("UserNameEmpty", ShadowToast.getTextOfLatestToast());
        bind(activity, "al!", "secret");
        assertEquals("Invalid_Username", ShadowToast.getTextOfLatestToast());
        bind(activity, "alice", "");
        assertEquals("Password_empty", ShadowToast.getTextOfLatestToast());
        bind(activity, "alice", "wrong");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the wrong password reaches the simulated account; its error is shown in an alert
        // and the page stays open.
        assertEquals("EE_-11301", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registerNowBindsTheNewAccountAtOnce() {
        // An empty state holds no account, so the account is created by the register page.
        FunSDK.loadState("{}");
        BindXMAccountActivity activity = open(6);
        activity.findViewById(R.id.btn_register_now).performClick();
        Intent register = shadowOf(activity).getNextStartedActivityForResult().intent;
        RegitsterActivity registerPage = Robolectric.buildActivity(RegitsterActivity.class, register).setup().get();
        ((TextView) registerPage.findViewById(R.id.et_register_username)).setText("bob_01");
        ((TextView) registerPage.findViewById(R.id.et_register_password)).setText("pw2");
        registerPage.findViewById(R.id.btn_register).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 1002 is the result code the register page returns after a successful registration.
        assertEquals(1002, shadowOf(registerPage).getResultCode());

        shadowOf(activity).receiveResult(register, 1002, shadowOf(registerPage).getResultIntent());
        // The registered user name is filled in as soon as the result arrives, and the bind
        // completes once the looper runs.
        assertEquals("bob_01", activity.getTextById(R.id.username));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void skipReturnsTheSkipAction() {
        BindXMAccountActivity activity = open(4);
        activity.findViewById(R.id.tv_skip).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Skip", shadowOf(activity).getResultIntent().getAction());
        // Given the Skip result, the login page goes on to MainActivity.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
