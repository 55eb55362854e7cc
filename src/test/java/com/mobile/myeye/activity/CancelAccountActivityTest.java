/*
 * Covers the cancel-account screen: the account page opens it with the address the code went to,
 * the user types a six-digit code into six single-digit boxes, and a confirm dialog sends the code
 * to the FunSDK state loaded before each test. type() feeds digits one at a time into whichever
 * box holds focus. That lets the tests check how each box passes focus on, carries an extra digit
 * forward and steps back on delete. On success the saved user name is cleared and a fresh login
 * task starts; an incomplete code never reaches the dialog, and a wrong one ends in an error
 * dialog.
 */
package com.mobile.myeye.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lib.FunSDK;
import com.mobile.myeye.manager.userinfo.UserInfoManager;
import com.xmeye.tabapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CancelAccountActivityTest {

    @Before
    public void setUp() {
        FunSDK.loadState("{\"account\":{\"user\":\"alice\",\"password\":\"pw\",\"email\":\"alice@example.com\",\"code\":\"123456\"}}");
    }

    static View focus(CancelAccountActivity activity) {
        // Takes the focused view of the whole window, which is how the tests follow focus as it
        // moves between the boxes and onto the hint text.
        return activity.getWindow().getDecorView().findFocus();
    }

    /** Types into whichever box has the focus, as the keyboard does. */
    static void type(CancelAccountActivity activity, String digits) {
        // Appends one character per step, so each box's text listener runs after every digit as it
        // would with a keyboard, and the next digit lands in the box focus moved to.
        for (char digit : digits.toCharArray()) {
            ((EditText) focus(activity)).append(String.valueOf(digit));
        }
    }

    /** From the account page: the code is sent, typed box by box, confirmed; the login page opens as a new task. */
    @Test
    public void cancelsTheAccountWithTheMailedCode() {
        // A stored user name is set first so the test can show that it is cleared once the account
        // is gone.
        UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).setUserName("alice");
        LoginPageActivity account = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        account.findViewById(R.id.tv_cancel_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(account).getNextStartedActivity();
        assertEquals(CancelAccountActivity.class.getName(), started.getComponent().getClassName());

        CancelAccountActivity activity = Robolectric.buildActivity(CancelAccountActivity.class, started).setup().get();
        // The hint joins the email text with the address the account page passed in the intent.
        assertEquals("Code_Send_To_Emailalice@example.com", activity.hintText.getText().toString());
        activity.code1Input.requestFocus();
        type(activity, "123456");
        // After the sixth digit, focus leaves the boxes for the hint text.
        assertSame(activity.hintText, focus(activity));
        activity.findViewById(R.id.img_confirm).performClick();
        // The confirm tap only opens a dialog; its positive button sends the request, and the idle
        // runs the reply.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Cancel_Account_Success", ShadowToast.getTextOfLatestToast());
        assertEquals("", UserInfoManager.getInstance(activity).getUserName());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        // The login page is started with the new-task and clear-task flags, so the screens that
        // were below it are not kept.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        LoginPageActivity page = Robolectric.buildActivity(LoginPageActivity.class, login).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_login).getVisibility());
    }

    @Test
    public void codeBoxesCarryAnExtraDigitAndStepBackOnDelete() {
        // A type extra of false switches the hint to the phone text, while the number still
        // arrives in the email extra.
        CancelAccountActivity activity = Robolectric.buildActivity(CancelAccountActivity.class,
                new Intent().putExtra("type", false).putExtra("email", "5550100")).setup().get();
        assertEquals("Code_Send_To_Mobile_No5550100", activity.hintText.getText().toString());
        activity.code1Input.requestFocus();
        type(activity, "1");
        // Focus goes back to the filled first box, so the next digit tests the carry: the 1 stays,
        // the 7 moves into box two, and focus moves on to box three.
        activity.code1Input.requestFocus();
        type(activity, "7");
        assertEquals("1", activity.code1Input.getText().toString());
        assertEquals("7", activity.code2Input.getText().toString());
        assertSame(activity.code3Input, focus(activity));

        // Emptying box two hands focus back to box one.
        activity.code2Input.getText().clear();
        assertSame(activity.code1Input, focus(activity));
    }

    @Test
    public void incompleteCodeOrWrongCodeIsRefused() {
        CancelAccountActivity activity = Robolectric.buildActivity(CancelAccountActivity.class,
                new Intent().putExtra("email", "alice@example.com")).setup().get();
        activity.code1Input.requestFocus();
        // Three digits leave three boxes empty, so confirming shows a toast and opens no dialog.
        type(activity, "123");
        activity.findViewById(R.id.img_confirm).performClick();
        assertEquals("hint_captcha", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Focus has moved to the fourth box, so these digits complete the code as 123999, which is
        // refused after the dialog and starts no activity.
        type(activity, "999");
        activity.findViewById(R.id.img_confirm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("EE_-604012", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
