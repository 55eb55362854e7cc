/*
 * A lazily created singleton that takes its target activity from LoadingDialog and looks up the
 * error text through FunSDK.TS before showing it.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.lib.FunSDK;

/**
 * Shows an SDK error's text (key "EE_" and the code) on the screen in front: as a toast, or as a
 * dialog to acknowledge.
 */
public class ErrorHandler {
    public static ErrorHandler instance;

    public static synchronized ErrorHandler getInstance() {
        if (instance == null) {
            instance = new ErrorHandler();
        }
        return instance;
    }

    public void showError(int what, int errorCode, String name, boolean toast) {
        Activity activity = LoadingDialog.getActivity();
        // Nothing is shown when no activity is bound or when it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // For example, an errorCode of -1 looks up the key "EE_-1".
        String text = FunSDK.TS("EE_" + errorCode);
        if (toast) {
            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        } else {
            // The OK button has no listener, so it only closes the dialog.
            new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(FunSDK.TS("OK"), null).show();
        }
    }
}
