/*
 * Builds and shows a credentials prompt for one device record. The mode picks the title, and mode
 * 2 fills the user field from the record and locks it. OK writes both fields into the record's
 * byte arrays, stores them in the SDK under the device's serial, then calls onPasswordEntered.
 * Cancel only calls onCancel.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.login.OnPasswordListener;
import app.util.ByteUtils;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.myeye.activity.CheckVerifyCodeActivity;

/**
 * Asks for the device's user and password again: mode 2 after a wrong password (the user stays),
 * mode 3 after an unknown user (both are asked). OK keeps them in the device's record and for the
 * device in the SDK, then tells the listener. A device that can recover its password also offers
 * the reset with a verify code.
 */
public class DeviceLoginDialog {

    public static AlertDialog show(final Activity activity, final SDBDeviceInfo device, int msgWhat, final OnPasswordListener listener,
                                   boolean canRecoverPwd, int loginType, int mode) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText userInput = new EditText(activity);
        userInput.setHint(FunSDK.TS("Input_Username"));
        // Any mode other than 2, mode 3 included, leaves the user field empty and editable.
        if (mode == 2) {
            userInput.setText(ByteUtils.bytesToString(device.st_4_loginName));
            userInput.setEnabled(false);
        }
        final EditText passwordInput = new EditText(activity);
        passwordInput.setHint(FunSDK.TS("Input_Password"));
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(userInput);
        layout.addView(passwordInput);
        // Mode 3 gets the unknown-user title; every other mode gets the wrong-password one.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS(mode == 3 ? "EE_DVR_LOGIN_USER_NOEXIST" : "EE_DVR_PASSWORD_NOT_VALID"))
                .setView(layout)
                .setCancelable(false)
                .setPositiveButton(FunSDK.TS("OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String user = userInput.getText().toString();
                        String password = passwordInput.getText().toString();
                        // The record is changed in place before the SDK call, so anyone holding
                        // device sees the new login.
                        ByteUtils.writeString(device.st_4_loginName, user);
                        ByteUtils.writeString(device.st_5_loginPsw, password);
                        // Stored under the serial read back from the record's bytes.
                        FunSDK.DevSetLocalPwd(ByteUtils.bytesToString(device.st_0_Devmac), user, password);
                        // Only the password reaches the listener; the user name does not.
                        listener.onPasswordEntered(password);
                    }
                })
                .setNegativeButton(FunSDK.TS("Cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                });
        // A device that can recover its password offers the reset with a verify code.
        if (canRecoverPwd) {
            builder.setNeutralButton(FunSDK.TS("Forget_Pwd"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the verify-code page for this device's serial.
                    CheckVerifyCodeActivity.start(activity, ByteUtils.bytesToString(device.st_0_Devmac), null);
                }
            });
        }
        return builder.show();
    }
}
