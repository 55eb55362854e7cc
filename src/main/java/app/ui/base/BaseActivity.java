/*
 * Gives every screen a common lifecycle. onCreate builds the layout through initLayout, translates
 * the title and view texts with FunSDK.TS, and adds the activity to MyEyeApplication. onStart,
 * onRestart and onResume bind the shared LoadingDialog to it, and onDestroy cancels the task,
 * dismisses the dialog and unregisters the SDK id. Clicks pass through onClick, which flips tagged
 * toggle images before handing the id to onViewClick. A touch listener tracks velocity and
 * finishes the screen on a fast rightward swipe. Subclasses fill the hooks and may set asyncTask
 * and alertDialog for cleanup.
 */
package app.ui.base;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.AppLog;
import app.ui.dialog.LoadingDialog;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.mobile.myeye.MyEyeApplication;
import com.xmeye.tabapro.R;

/**
 * Base activity that translates its view texts at creation, registers itself with the application,
 * and closes when the user swipes right.
 */
public abstract class BaseActivity extends androidx.fragment.app.FragmentActivity implements android.view.View.OnClickListener, BaseActivityListener,
        IFunSDKResult, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    public static final String TAG = BaseActivity.class.getName();
    /**
     * Set by subclasses; onDestroy dismisses it and clears the field.
     */
    public AlertDialog alertDialog;
    /**
     * Set by subclasses; onDestroy cancels it if it has not already been cancelled.
     */
    public AsyncTask asyncTask;
    /**
     * Starting value that registerSdkId passes to FunSDK.GetId and then replaces with the result;
     * onDestroy passes the current value to UnRegUser.
     */
    public int sdkId = 16711935;

    /**
     * Walks the tree depth-first and passes every TextView's text and hint through FunSDK.TS.
     * Buttons and other TextView subclasses are included. A null group is ignored.
     */
    public static void translateViewTexts(ViewGroup group) {
        if (group == null) {
            return;
        }

        // The count is read once, so children added during the walk are not visited.
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
            View childView = group.getChildAt(i);
            if (childView instanceof ViewGroup)
                translateViewTexts((ViewGroup) childView);
            else if (childView instanceof TextView) {
                TextView textView = (TextView) childView;
                // The translated text replaces the original, so a second pass would send already
                // translated text back through TS.
                textView.setText(FunSDK.TS(textView.getText().toString()));
                // getHint() can return null, and calling toString() on it would throw.
                if (textView.getHint() != null) {
                    textView.setHint(FunSDK.TS(textView.getHint().toString()));
                }
            }
        }
    }

    /**
     * Passes the current sdkId to GetId and stores whatever it returns. It is synchronized so that
     * concurrent callers store and see a single value.
     */
    public synchronized int registerSdkId() {
        sdkId = FunSDK.GetId(sdkId, this);
        return sdkId;
    }

    /**
     * 查找跟元素,查看LayoutId属性是否为layoutRoot, 如果找不到,父元素类推
     */
    public ViewGroup findRootLayout() {
        // Uses the view with id layoutRoot first. Otherwise it climbs from the focused view to its
        // outermost parent. It returns null when neither is found and nothing has focus.
        ViewGroup layout = (ViewGroup) findViewById(R.id.layoutRoot);
        if (layout == null) {
            View view = getCurrentFocus();
            if (view != null) {
                ViewParent v = view.getParent();
                if (v != null) {
                    layout = (ViewGroup) v;
                    while ((v = v.getParent()) != null) {
                        layout = (ViewGroup) v;
                    }
                } else {
                    layout = (ViewGroup) view;
                }
            }
        }

        return layout;
    }

    /**
     * 设置ImageButton 显示图标
     */
    public void setImageButtonResource(int rid, int dsid) {
        // An id that is missing from the current layout is ignored instead of throwing.
        ImageButton button = (ImageButton) findViewById(rid);
        if (button != null) button.setImageResource(dsid);
    }

    /**
     * 设置ImageView 显示图标
     */
    public void setImageViewResource(int rid, int dsid) {
        ImageView imageView = (ImageView) findViewById(rid);
        if (imageView != null) imageView.setImageResource(dsid);
    }

    @Override
    public void finish() {
        // The transition is set after super.finish() so that it replaces the default exit
        // animation.
        super.finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onClick(View v) {
        // An ImageView tagged with ToggleImageState flips its image before onViewClick runs, so
        // subclasses see the state after the toggle.
        if (v instanceof ImageView) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof ToggleImageState) {
                ((ToggleImageState) tag).toggle((ImageView) v);
            }
        }

        // onViewClick gets only the id; the new toggle value is read back through getToggleValue.
        onViewClick(v.getId());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be created first, or there is no title or view tree to translate.
        initLayout(savedInstanceState);
        // The title and the layout's texts are taken as FunSDK.TS keys and replaced by their
        // translations.
        setTitle(FunSDK.TS(getTitle().toString()));
        // With no layoutRoot view and nothing focused yet, findRootLayout gives null and no view
        // text is translated.
        translateViewTexts(findRootLayout());

        MyEyeApplication.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        AppLog.debug(TAG, getClass().getSimpleName() + " onDestroy() invoked!!");
        // cancel(false) does not interrupt work that is already running. Clearing the fields keeps
        // a second onDestroy from acting on them again.
        if (asyncTask != null && !asyncTask.isCancelled()) {
            asyncTask.cancel(false);
            asyncTask = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // Unregisters the id obtained through registerSdkId before the activity goes away.
        FunSDK.UnRegUser(sdkId);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        AppLog.debug(TAG, getClass().getSimpleName() + " onPause() invoked!!");
        super.onPause();
    }

    @Override
    public void onRestart() {
        AppLog.debug(TAG, getClass().getSimpleName() + " onRestart() invoked!!");
        // Rebinds the shared LoadingDialog to this activity; if another activity held it, that
        // dialog is dismissed and dropped. It is done in onStart, onRestart and onResume so that a
        // screen coming back to the front takes the dialog over.
        LoadingDialog.attach(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        AppLog.debug(TAG, getClass().getSimpleName() + " onResume() invoked!!");
        LoadingDialog.attach(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        AppLog.debug(TAG, getClass().getSimpleName() + " onStart() invoked!!");
        LoadingDialog.attach(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        AppLog.debug(TAG, getClass().getSimpleName() + " onStop() invoked!!");
        super.onStop();
    }

    /**
     * Empty SeekBar callbacks, so subclasses override only the ones they use.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public android.app.ProgressDialog progressDialog;

    /** One progress dialog per activity, created on first use. */
    public android.app.ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new android.app.ProgressDialog(this);
            // The message is set once, when the dialog is created.
            progressDialog.setMessage(FunSDK.TS("Waiting2"));
        }
        return progressDialog;
    }

    public String getTextById(int id) {
        // The id must name a TextView in the current layout; there is no null or type check.
        return ((TextView) findViewById(id)).getText().toString();
    }

    public void setTextById(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    /** Tags the ImageView with a two-state toggle, {off, on}, and shows the off image. */
    public void initToggle(int id, int offImage, int offValue, int onImage, int onValue) {
        ImageView imageView = (ImageView) findViewById(id);
        ToggleImageState state = new ToggleImageState();
        // Index 0 is the off state and index 1 the on state; stateIndex starts at 0, which matches
        // the off image shown.
        state.stateImages = new int[]{offImage, onImage};
        state.stateValues = new int[]{offValue, onValue};
        imageView.setTag(state);
        imageView.setImageResource(offImage);
    }

    public void setToggleValue(int id, int value) {
        ImageView imageView = (ImageView) findViewById(id);
        ToggleImageState state = (ToggleImageState) imageView.getTag();
        // Any value other than the on value selects off: with values 0 and 1, passing 5 shows the
        // off image.
        state.stateIndex = state.stateValues[1] == value ? 1 : 0;
        imageView.setImageResource(state.stateImages[state.stateIndex]);
    }

    public int getToggleValue(int id) {
        // Needs initToggle to have run on this id, or the tag is not a ToggleImageState.
        ToggleImageState state = (ToggleImageState) findViewById(id).getTag();
        return state.stateValues[state.stateIndex];
    }

    /**
     * Has only two states, index 0 and 1, so both arrays need at least two entries. For example,
     * toggling from 0 shows stateImages[1] and returns stateValues[1].
     */
    public class ToggleImageState {
        public int[] stateImages;
        public int[] stateValues;
        public int stateIndex;

        public int toggle(ImageView imageView) {
            stateIndex = stateIndex == 0 ? 1 : 0;
            imageView.setImageResource(stateImages[stateIndex]);
            return stateValues[stateIndex];
        }
    }

    /******************************************** 左右滑结束本页面 **************************************************************/

    /** 标记速度计算，左右划页面切换 */
    public VelocityTracker velocityTracker; // 用于判断甩动手势
    public float downX; // 按下时的X坐标
    /**
     * Raw screen X of the latest move; with downX it gives the drag distance, unaffected by the
     * view itself moving.
     */
    public float lastX;

    /**
     * The tracker is obtained lazily on the first event after creation or after a recycle.
     */
    public final void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    // 计算并返回当前手势的X方向移动速度
    public final int computeVelocityX() {
        // Needs a tracker from trackVelocity. The speed is returned without a sign, so onTouch
        // reads the direction from its offset.
        int velocityX;
        velocityTracker.computeCurrentVelocity(1000); // 计算得出的速度是
        // pixel per second
        velocityX = (int) velocityTracker.getXVelocity();
        // 返回
        return Math.abs(velocityX);
    }

    //释放和速度跟踪器
    public final void recycleVelocityTracker() {
        // Called on ACTION_UP; the tracker must exist, which onTouch ensures by tracking every
        // event first.
        velocityTracker.recycle();
        // Clearing the field makes the next trackVelocity obtain a fresh tracker.
        velocityTracker = null;
    }

    /**
     * Always returns true, so this listener consumes every touch event on the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event, ACTION_DOWN included, is added before the switch, so the velocity computed
        // on a move includes that move.
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                lastX = event.getRawX();
                // For example, a down at 100 and a move at 300 give an offset of 200, past the 150
                // px threshold.
                int offsetX = (int) (lastX - downX);
                int velocityX = computeVelocityX();


                // Finishes only on a rightward drag of more than 150 px from the down point at
                // more than 200 px/s. A leftward drag gives a negative offset and never finishes.
                if (offsetX > 150 && velocityX > 200) {
                    finish();
                    // This call comes after finish(), which already set the push_right pair, and
                    // replaces it, so a swipe exits with in_from_left and out_to_right.
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
                break;
            case MotionEvent.ACTION_UP:
                // ACTION_CANCEL falls to default, so the tracker is kept and reused until the next
                // ACTION_UP.
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return true;
    }
}
