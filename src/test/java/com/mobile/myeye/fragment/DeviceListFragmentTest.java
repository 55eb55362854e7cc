/*
 * Exercises the device list page of the main screen under Robolectric against a fake SDK state of
 * three devices built by state() and device(). setUp loads that state, clears the session and
 * builds a fresh main activity. The tests then tap groups, menu items and channel checkboxes on
 * the expandable list. They check the adapter, the AppSession singleton, stored preferences, and
 * the dialogs, toasts and intents that follow. Tapping a group is what loads a device's channels
 * and info, so most channel checks come after tapGroup. group() lays the list out first because
 * rows exist as child views only after a layout pass.
 */
package com.mobile.myeye.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.client.core.AppSession;
import app.util.ByteUtils;
import app.util.PreferenceHelper;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.myeye.activity.MainActivity;
import com.xmeye.tabapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {
    MainActivity activity;
    DeviceListFragment page;

    /** A camera online with four channels, a socket offline, and a recorder of thirty channels. */
    static String state() {
        return "{\"devices\":["
                + device("CAM01", "Porch", 0, true, 4, "{\"Question\":2,\"VerifyQRCode\":1}")
                + "," + device("PLUG02", "Kettle", 1, false, 1, "{\"Question\":1,\"VerifyQRCode\":2}")
                + "," + device("NVR03", "Yard", 0, true, 30, "{\"Question\":0,\"VerifyQRCode\":0}") + "]}";
    }

    /**
     * Builds one device's JSON. Channel titles run "name 1" to "name n", so four channels named
     * "Porch" give "Porch 1" to "Porch 4". MultiChannel is true only when there is more than one
     * channel, and safety is inserted as written as the GetSafetyAbility answer.
     */
    static String device(String sn, String name, int type, boolean online, int channels, String safety) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < channels; i++) {
            titles.append(i == 0 ? "" : ",").append("\"").append(name).append(" ").append(i + 1).append("\"");
        }
        return "{\"sn\":\"" + sn + "\",\"name\":\"" + name + "\",\"type\":" + type + ",\"user\":\"admin\",\"password\":\"\","
                + "\"online\":" + online + ",\"channels\":[" + titles + "],\"abilities\":{\"dev.pass.security\":1},"
                + "\"configs\":{\"SystemInfo\":{\"SerialNo\":\"" + sn + "\"},\"SystemFunction\":{\"EncodeFunction\":{\"MultiChannel\":"
                + (channels > 1) + "}}},\"commands\":{\"GetSafetyAbility\":" + safety
                + ",\"ChannelSystemFunction\":{\"SupportIPCTalk\":[1],\"SupportPeaInHumanPed\":[0]}}}";
    }

    @Before
    public void setUp() {
        // The state is loaded before the session is cleared and the activity built, so the page
        // reads these three devices on its first start.
        FunSDK.loadState(state());
        AppSession.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The device list is expected to be the main activity's first fragment.
        page = (DeviceListFragment) activity.fragments.get(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View group(int position) {
        layout();
        ExpandableListView list = page.listView;
        // Turns a group index into its flat list position, then subtracts the first visible
        // position to get its index among the list's child views.
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(position)) - list.getFirstVisiblePosition());
    }

    void layout() {
        // An exact 1080 by 4000 pass is tall enough for every row the tests read to exist as a
        // child view.
        page.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.listView.layout(0, 0, 1080, 4000);
    }

    void tapGroup(int position) {
        View view = group(position);
        // Passes the flat position, with the group index as the id. It then idles so the answers
        // to the loads the tap starts are delivered.
        page.listView.performItemClick(view, page.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(position)), position);
        idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int image(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheAccountsDevicesWithStatesAndTheirChannelsOnceTapped() {
        assertEquals(3, page.adapter.getGroupCount());
        assertEquals("Porch", text(group(0), R.id.tv_dev_name));
        assertEquals("CAM01", text(group(0), R.id.tv_dev_sn));
        assertEquals(R.drawable.device_list_montior_on, image(group(0), R.id.iv_dev_icon));
        assertEquals(R.drawable.device_list_smart_socket_off, image(group(1), R.id.iv_dev_icon));
        // Channels are not loaded before a group is tapped, so the group has no children yet.
        assertEquals(0, page.adapter.getChildrenCount(0));

        tapGroup(0);

        assertEquals("CAM01", AppSession.getInstance().devId);
        assertEquals(4, page.adapter.getChildrenCount(0));
        assertTrue(page.listView.isGroupExpanded(0));
        layout();
        // Child 0 is the group row, so child 2 is CAM01's second channel, which device() titles
        // "Porch 2".
        assertEquals("Porch 2", text(page.listView.getChildAt(2), R.id.channelname));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_picked_device).getVisibility());
        assertEquals(DeviceScreens.ENTRIES.length, ((LinearLayout) activity.findViewById(R.id.ll_device_screens)).getChildCount());
    }

    @Test
    public void loadsDeviceInfoChannelFunctionsAbilitiesAndSafety() {
        tapGroup(0);
        PreferenceHelper preferences = PreferenceHelper.getInstance(activity);
        assertTrue(AppSession.getInstance().getDeviceInfo("CAM01").SupportIPCTalk);
        assertEquals("CAM01", AppSession.getInstance().systemInfos.get("CAM01").getSerialNo());
        // CAM01 has four channels, so its MultiChannel flag is stored as 1. Its safety pair of
        // Question 2 and VerifyQRCode 1 is stored as the single code 5.
        assertEquals(1, preferences.getInt("CAM01MultiChannel", -1));
        assertEquals(1, preferences.getInt("CAM01weakPwd_prompt", -1));
        assertEquals(5, preferences.getInt("CAM01QuestionORVerifyQRCode", -1));
    }

    @Test
    public void menuEditsCopiesSharesRefreshesAndDeletes() {
        group(0).findViewById(R.id.device_list_edit).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Menu entries are found by their shown text, and item() fails with that text when no
        // entry matches.
        item(menu, "Copy_Device").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CAM01", clipboard.getText().toString());

        group(0).findViewById(R.id.device_list_edit).performClick();
        item(ShadowDialog.getLatestDialog(), "Share_Device").performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("CAM01", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        group(0).findViewById(R.id.device_list_edit).performClick();
        item(ShadowDialog.getLatestDialog(), "Edit").performClick();
        // The edit dialog's view has the name field as its first child.
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) shadowOf(edit).getView()).getChildAt(0)).setText("Back porch");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Re-reads the list from the SDK, so the check proves the new name reached the stored
        // device and not only the row.
        AppSession.getInstance().updateDeviceList();
        assertEquals("Back porch", AppSession.getInstance().getDeviceInfo("CAM01").getDeviceName());

        group(0).findViewById(R.id.device_list_edit).performClick();
        item(ShadowDialog.getLatestDialog(), "Flush_Device").performClick();
        idle();
        // CAM01 was never tapped in this test, so its four channels come from the refresh itself.
        assertEquals(4, page.adapter.getChildrenCount(0));

        group(1).findViewById(R.id.device_list_edit).performClick();
        // The delete opens a confirmation dialog, and only that dialog's positive button removes
        // the device.
        item(ShadowDialog.getLatestDialog(), "Delete").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, page.adapter.getGroupCount());
        AppSession.getInstance().updateDeviceList();
        // Checked after re-reading the SDK list, so it proves PLUG02 is gone from the store and
        // not only from the adapter.
        assertFalse(AppSession.getInstance().containsDevice("PLUG02"));
    }

    static View item(Dialog menu, String text) {
        ViewGroup items = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(text)) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void swipingThePickedDevicesBarChangesChannelAroundTheEnds() {
        tapGroup(0);
        // Steps one page back from where the pager starts. Channel 3 is the last of CAM01's four
        // channels, so the step wraps to the far end.
        page.channelPager.setCurrentItem(page.channelPager.getCurrentItem() - 1);
        assertEquals(3, AppSession.getInstance().channel);
    }

    @Test
    public void selectionIsCappedAt32AndSelectAllFillsWhatIsLeft() {
        // Both groups are tapped first so that NVR03's 30 channels and CAM01's 4 channels are
        // loaded.
        tapGroup(2);
        tapGroup(0);
        group(2).findViewById(R.id.device_list_select).performClick();
        assertEquals(30, page.adapter.countSelectedChannels());
        group(0).findViewById(R.id.device_list_select).performClick();
        // Select-all on CAM01 adds only the 2 places left under the cap, so 30 plus 2 gives 32.
        // Its channel 1 ends up selected and its channel 2 does not.
        assertEquals(32, page.adapter.countSelectedChannels());
        assertEquals(Boolean.TRUE, page.adapter.getPlayInfoMap().get("CAM01").getHashMap().get(1));
        assertEquals(Boolean.FALSE, page.adapter.getPlayInfoMap().get("CAM01").getHashMap().get(2));

        layout();
        // Child 4 is CAM01's fourth channel, which is not among the two that select-all picked.
        // Ticking it past the cap shows a toast and changes nothing.
        page.listView.getChildAt(4).findViewById(R.id.channelselect).performClick();
        assertEquals("Check_channel_failed", ShadowToast.getTextOfLatestToast());
        assertEquals(32, page.adapter.countSelectedChannels());
        assertEquals("32/32", ((TextView) activity.findViewById(R.id.tv_selected_count)).getText().toString());
    }

    @Test
    public void stateRefreshFinishesAfterEveryDeviceAndRetriesAFailedState() {
        page.deviceListView.refreshDeviceStates();
        // The refresh shows a waiting dialog until every device has answered.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, page.deviceListView.pendingCount);

        AppSession.getInstance().getDeviceInfo("CAM01").isOnline = false;
        // Builds a result message by hand and passes it straight to OnFunSDKResult, with ex.str
        // naming the device it concerns.
        Message failed = new Message();
        failed.what = 5009;
        failed.arg1 = -10005;
        MsgContent ex = new MsgContent();
        ex.str = "CAM01";
        page.deviceListView.OnFunSDKResult(failed, ex);
        idle();
        // The repeat of the failed query is answered from the loaded state, where CAM01 is online.
        assertTrue(AppSession.getInstance().getDeviceInfo("CAM01").isOnline);
        // The failure counts once: the answer to its one repeat is not counted again.
        assertEquals(1, page.deviceListView.pendingCount);
        // A repeat that fails as well is not asked again.
        ex.seq = -1;
        // Setting seq to -1 is what marks this result as the answer to a repeat.
        page.deviceListView.OnFunSDKResult(failed, ex);
        // An idle main looper shows that no new query was queued.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void safetyAbilityMapsQuestionsAndQrCodeToOneCode() {
        // PLUG02 is offline in state(), so this reload makes all three devices online before each
        // one is queried.
        FunSDK.loadState(state().replace("\"online\":false", "\"online\":true"));
        for (int i = 0; i < 3; i++) {
            page.deviceListView.checkSafetyAbility(page.devices.get(i), i);
        }
        idle();
        PreferenceHelper preferences = PreferenceHelper.getInstance(activity);
        // The (Question, VerifyQRCode) pairs (2,1), (1,2) and (0,0) from state() are expected to
        // be stored as 5, 1 and 0.
        assertEquals(5, preferences.getInt("CAM01QuestionORVerifyQRCode", -1));
        assertEquals(1, preferences.getInt("PLUG02QuestionORVerifyQRCode", -1));
        assertEquals(0, preferences.getInt("NVR03QuestionORVerifyQRCode", -1));
    }

    @Test
    public void channelsComeBackFromTheCacheOnTheNextStart() {
        tapGroup(0);
        // A second main activity stands for the next start, while the session the tap filled is
        // still in place.
        DeviceListFragment next = (DeviceListFragment) Robolectric.buildActivity(MainActivity.class).setup().get().fragments.get(0);
        // NVR03 was never tapped, so it has no channels, while CAM01's four channels come back
        // without a tap.
        assertNull(AppSession.getInstance().getDeviceInfo("NVR03").getChannel());
        assertEquals(4, next.adapter.getChildrenCount(0));
        // Titles are kept as one byte array per channel, so index 3 is the fourth title, "Porch
        // 4".
        assertEquals("Porch 4", ByteUtils.bytesToString(next.devices.get(0).getChannel().st_channelTitle[3]));
    }
}
