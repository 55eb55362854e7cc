/*
 * Static state shared across screens. attach binds the dialog to an activity, show builds the
 * dialog on first use for that activity and sets its message, and dismiss hides it. A new activity
 * drops the old dialog, since a Dialog belongs to the window it was made on.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lib.FunSDK;
import com.ui.controls.rectloadingview.RectLoadingView;

import java.lang.ref.WeakReference;

/**
 * The app's one waiting dialog, bound to the activity in front (BaseActivity attaches each screen
 * as it starts or resumes).
 */
public class LoadingDialog {
    /**
     * Weak, so the static field does not keep a finished activity alive.
     */
    public static WeakReference<Activity> activityRef;
    public static Dialog dialog;
    public static TextView messageView;
    public static boolean cancelable = true;

    public static synchronized void attach(Activity activity) {
        // Attaching the same activity again keeps its dialog.
        if (getActivity() != activity) {
            dismiss();
            dialog = null;
            activityRef = new WeakReference<>(activity);
        }
    }

    public static Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public static synchronized void show(String message) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Built lazily; messageView and loadingView are replaced along with it and belong to that
        // activity's dialog.
        if (dialog == null) {
            dialog = new Dialog(activity);
            android.widget.LinearLayout layout = new android.widget.LinearLayout(activity);
            layout.setGravity(android.view.Gravity.CENTER_VERTICAL);
            loadingView = new RectLoadingView(activity);
            layout.addView(loadingView, new android.widget.LinearLayout.LayoutParams(96, 96));
            messageView = new TextView(activity);
            messageView.setPadding(48, 48, 48, 48);
            layout.addView(messageView);
            dialog.setContentView(layout);
        }
        messageView.setText(message);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void show(Activity activity) {
        attach(activity);
        show(FunSDK.TS("Waiting2"));
    }

    public static synchronized void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Dismissing resets cancelable, so setCancelable(false) lasts only until the next dismiss.
        cancelable = true;
    }

    public static void dismiss(Activity activity) {
        // Only the bound activity can dismiss, so a screen in the background cannot close the
        // front screen's dialog.
        if (getActivity() == activity) {
            dismiss();
        }
    }

    public static synchronized void setCancelable(boolean flag) {
        cancelable = flag;
        if (dialog != null) {
            dialog.setCancelable(flag);
        }
    }

    /** The bars that move while the dialog shows. */
    public static RectLoadingView loadingView;
}
