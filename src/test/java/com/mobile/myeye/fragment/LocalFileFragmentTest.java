/*
 * Exercises the local files page of the main screen under Robolectric on real files. The tests
 * write these files into the app's video and picture folders with chosen modification times.
 * open() builds the main activity, moves its pager to the page and waits in real time for the
 * loading dialog to close, since the files are read off the main thread. tab() then switches the
 * page's own pager and returns that tab's grid. The checks read the grid's header and item rows,
 * their check marks, and the intents and toasts that taps, long presses and the share button
 * produce. Two shadows make the platform's image decoder and MediaStore refuse files, which steers
 * how pictures are shared.
 */
package com.mobile.myeye.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.ImageDecoder;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filelist.adapter.FileTabsAdapter;
import app.ui.dialog.LoadingDialog;

import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.LocalImageShowActivity;
import com.mobile.myeye.activity.LocalVideoActivity;
import com.mobile.myeye.activity.MainActivity;
import com.xmeye.tabapro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalFileFragmentTest {
    MainActivity activity;
    LocalFileFragment page;

    /**
     * Writes content into dir/name, sets the modification time the page shows and groups by, and
     * returns the path. Empty content gives a zero-length file.
     */
    static String file(String dir, String name, String content, long time) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        file.setLastModified(time);
        return file.getPath();
    }

    /**
     * Milliseconds are left as they are now, so the shown time is today's hour:minute:second. For
     * example, todayAt(8, 5, 7) shows as 08:05:07.
     */
    static long todayAt(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTimeInMillis();
    }

    static void idle(long ms) throws InterruptedException {
        // The real sleep gives background threads time to finish before the queued main-thread
        // work, such as posted results, is run.
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @org.junit.Before
    public void resetFileProvider() throws Exception {
        // Runs before each test so every test starts from the test file provider's reset state.
        com.mobile.myeye.TestFileProvider.reset();
    }

    /** Opens the main screen on the local files page and waits for the files to load. */
    void open() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (BaseFragment fragment : activity.fragments) {
            if (fragment instanceof LocalFileFragment) {
                page = (LocalFileFragment) fragment;
            }
        }
        activity.viewPager.setCurrentItem(activity.fragments.indexOf(page));
        // Polls at most 200 times at 10 ms each, about two seconds, for the loading dialog to
        // close.
        for (int i = 0; i < 200 && LoadingDialog.dialog.isShowing(); i++) {
            idle(10);
        }
        // One more pass delivers anything that was posted as the dialog closed.
        idle(0);
    }

    RecyclerView tab(int position) throws Exception {
        page.viewPager.setCurrentItem(position);
        idle(0);
        // The tabs adapter keeps one view per tab, and that view is the tab's grid.
        return (RecyclerView) ((FileTabsAdapter) page.viewPager.getAdapter()).views.get(position);
    }

    /** Header texts and item times as the grid shows them, with "+play" and "+fisheye" marks. */
    static List<String> rows(RecyclerView grid) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // Day headers are bare TextViews, and every other child is an item row.
            if (row instanceof TextView) {
                rows.add(((TextView) row).getText().toString());
            } else {
                rows.add(((TextView) row.findViewById(R.id.tvContext)).getText()
                        + (row.findViewById(R.id.imageViewPlay).getVisibility() == View.VISIBLE ? "+play" : "")
                        + (row.findViewById(R.id.fish_eye_cover).getVisibility() == View.VISIBLE ? "+fisheye" : ""));
            }
        }
        return rows;
    }

    static int checkIcon(View row) {
        ImageView check = (ImageView) row.findViewById(R.id.ivChecked);
        // A hidden mark reads as 0, so no resource id can match outside edit mode.
        return check.getVisibility() == View.VISIBLE ? shadowOf(check.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void showsRecordingsAndPicturesInTwoTabsGroupedByDay() throws Exception {
        Calendar old = Calendar.getInstance();
        // A day other than today gets a dated header, here 2020/6/5, instead of "today".
        old.set(2020, Calendar.JUNE, 5, 10, 20, 30);
        file(MyEyeApplication.videoPath, "today.mp4", "abc", todayAt(8, 5, 7));
        file(MyEyeApplication.videoPath, "old.fvideo", "abc", old.getTimeInMillis());
        // A file without a recording extension in the video folder is not listed.
        file(MyEyeApplication.videoPath, "notes.txt", "abc", todayAt(8, 0, 0));
        file(MyEyeApplication.imagePath, "snap.jpg", "abc", todayAt(9, 0, 1));
        // This picture's content is expected to earn both the fisheye cover and the play mark.
        file(MyEyeApplication.imagePath, "fish.jpg", "FishEyeSW", todayAt(9, 30, 0));
        open();

        assertFalse(LoadingDialog.dialog.isShowing());
        assertEquals("Recording", page.viewPager.getAdapter().getPageTitle(0));
        assertEquals("Picture", page.viewPager.getAdapter().getPageTitle(1));
        RecyclerView videos = tab(0);
        // Newest day comes first: today's mp4 at 08:05:07, then the older day's fvideo, and
        // notes.txt is left out.
        assertEquals(List.of("today", "08:05:07+play", "2020/6/5", "10:20:30+play"), rows(videos));
        // The SDK's own recording gets its thumbnail made by the SDK; Glide shows each thumbnail.
        assertTrue(new File(MyEyeApplication.thumbnailPath, "old.jpg").exists());
        ImageView thumb = (ImageView) videos.getChildAt(1).findViewById(R.id.item_img);
        // Waits up to about two seconds for the image loader to set its fade-in drawable.
        for (int i = 0; i < 200 && !(thumb.getDrawable() instanceof TransitionDrawable); i++) {
            idle(10);
        }
        assertTrue(thumb.getDrawable() instanceof TransitionDrawable);
        // Within a day, pictures are newest first, so 09:30:00 comes before 09:00:01.
        assertEquals(List.of("today", "09:30:00+play+fisheye", "09:00:01"), rows(tab(1)));
    }

    @Test
    public void longPressEntersEditModeAndTapsAndSelectAllSelect() throws Exception {
        file(MyEyeApplication.imagePath, "a.jpg", "abc", todayAt(9, 0, 0));
        file(MyEyeApplication.imagePath, "b.jpg", "abc", todayAt(10, 0, 0));
        open();
        RecyclerView pictures = tab(1);
        View editBar = page.editBar;
        assertEquals(View.GONE, editBar.getVisibility());

        // Child 0 is the day header, so children 1 and 2 are the two pictures: b.jpg at 10:00,
        // then a.jpg.
        pictures.getChildAt(1).performLongClick();
        idle(0);
        assertEquals(View.VISIBLE, editBar.getVisibility());
        assertEquals(R.drawable.correct_sel, checkIcon(pictures.getChildAt(1)));
        assertEquals(R.drawable.correct_nor, checkIcon(pictures.getChildAt(2)));

        // In edit mode a tap toggles selection instead of opening the picture, as the null next
        // activity confirms.
        pictures.getChildAt(2).performClick();
        pictures.getChildAt(1).performClick();
        assertEquals(R.drawable.correct_nor, checkIcon(pictures.getChildAt(1)));
        assertEquals(R.drawable.correct_sel, checkIcon(pictures.getChildAt(2)));
        assertEquals(1, page.imageAdapter.getSelectedItems().size());
        assertNull(shadowOf(activity).getNextStartedActivity());

        page.selectAllCheck.performClick();
        idle(0);
        assertEquals(2, page.imageAdapter.getSelectedItems().size());
        assertEquals(R.drawable.correct_sel, checkIcon(pictures.getChildAt(1)));

        // A second long press leaves edit mode and clears the selection.
        pictures.getChildAt(1).performLongClick();
        idle(0);
        assertEquals(View.GONE, editBar.getVisibility());
        assertEquals(0, page.imageAdapter.getSelectedItems().size());
    }

    @Test
    public void tapOpensRecordingsInThePlayerAndPicturesInTheViewer() throws Exception {
        String video = file(MyEyeApplication.videoPath, "a.mp4", "abc", todayAt(10, 0, 0));
        // This file is zero length, so tapping it below gives the not-exist toast instead of the
        // player.
        file(MyEyeApplication.videoPath, "empty.mp4", "", todayAt(9, 0, 0));
        String picture = file(MyEyeApplication.imagePath, "p.jpg", "abc", todayAt(9, 0, 0));
        open();
        RecyclerView videos = tab(0);

        // Child 1 is a.mp4, the newer of the two recordings.
        videos.getChildAt(1).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalVideoActivity.class.getName(), play.getComponent().getClassName());
        assertArrayEquals(new String[]{video}, play.getStringArrayExtra("filePaths"));
        // Starting the player with the same intent checks that it reads the path it was given.
        LocalVideoActivity player = Robolectric.buildActivity(LocalVideoActivity.class, play).setup().get();
        assertEquals("a.mp4", ((TextView) player.findViewById(R.id.tv_local_video_name)).getText().toString());

        videos.getChildAt(2).performClick();
        assertEquals("File_Not_Exist", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        tab(1).getChildAt(1).performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalImageShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(picture, show.getStringExtra("iamgePath"));
        // The viewer is expected to be opened with saving turned off.
        assertFalse(show.getBooleanExtra("isShowSave", true));
        LocalImageShowActivity viewer = Robolectric.buildActivity(LocalImageShowActivity.class, show).setup().get();
        assertEquals("p.jpg", ((TextView) viewer.findViewById(R.id.tv_local_image_name)).getText().toString());
        assertTrue(((ImageView) viewer.findViewById(R.id.iv_local_image)).getDrawable() != null);
    }

    /**
     * Android's image decoder, which Robolectric lacks for files on SDK 35: like Android's, it
     * rejects the test's files, which hold no image, so MediaStore takes none of them.
     */
    @Implements(ImageDecoder.class)
    public static class ShadowFileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) throws IOException {
            throw new IOException("Failed to create image decoder");
        }
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class)
    public void sharesOneRecordingAndSeveralPicturesThroughTheChooser() throws Exception {
        file(MyEyeApplication.videoPath, "a.mp4", "abcde", todayAt(10, 0, 0));
        file(MyEyeApplication.imagePath, "p1.jpg", "abc", todayAt(9, 0, 0));
        file(MyEyeApplication.imagePath, "p2.jpg", "abc", todayAt(10, 0, 0));
        open();
        tab(0).getChildAt(1).performLongClick();
        activity.findViewById(R.id.tv_local_file_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // The receiving app needs the read grant to open the provider Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.xmeye.tabapro.fileprovider", uri.getAuthority());
        // Querying the Uri through the app's own resolver shows that the provider reports the
        // file's name and its size, 5 bytes for "abcde".
        try (Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals("a.mp4", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(5, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        RecyclerView pictures = tab(1);
        pictures.getChildAt(1).performLongClick();
        // Select-all after the long press picks both pictures, so the share becomes
        // ACTION_SEND_MULTIPLE.
        page.selectAllCheck.performClick();
        activity.findViewById(R.id.tv_local_file_share).performClick();
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The Uris follow the grid's order, newest first, so p2 at 10:00 comes before p1 at 09:00.
        assertEquals(List.of("p2.jpg", "p1.jpg"), List.of(uris.get(0).getLastPathSegment(), uris.get(1).getLastPathSegment()));
        // With the decoder shadow refusing the files, MediaStore takes none of them and the
        // pictures are served by the file provider.
        assertEquals("com.xmeye.tabapro.fileprovider", uris.get(1).getAuthority());
    }

    /** MediaStore refusing a picture, as Android does without the storage right: it gives no Uri. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowRefusingMediaStore {
        @Implementation
        protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
            // A null result is how insertImage reports that it stored nothing.
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowRefusingMediaStore.class)
    public void aPictureMediaStoreRefusesIsSharedThroughTheProvider() throws Exception {
        file(MyEyeApplication.imagePath, "p1.jpg", "abc", todayAt(9, 0, 0));
        open();
        // A single picture is still sent as a list of Uris, and its one entry falls back to the
        // app's file provider.
        tab(1).getChildAt(1).performLongClick();
        activity.findViewById(R.id.tv_local_file_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.xmeye.tabapro.fileprovider", uris.get(0).getAuthority());
    }

    @Test
    public void sdkRecordingsAndFisheyePicturesOpenInThePlayerAndNothingOpensInEditMode() throws Exception {
        String fvideo = file(MyEyeApplication.videoPath, "a.fvideo", "abc", todayAt(9, 0, 0));
        String fyuv = file(MyEyeApplication.imagePath, "b.fyuv", "abc", todayAt(9, 0, 0));
        String fisheye = file(MyEyeApplication.imagePath, "c.jpg", "FishEye", todayAt(9, 0, 0));
        open();
        for (String path : new String[]{fvideo, fyuv, fisheye}) {
            // Calls the presenter directly, with no view and position 1, bypassing the grid. It
            // does this for an fvideo, an fyuv and a picture whose content is expected to mark it
            // as fisheye.
            page.presenter.onItemClick(null, page.presenter.buildItem(path), 1, false);
            Intent play = shadowOf(activity).getNextStartedActivity();
            assertEquals(LocalVideoActivity.class.getName(), play.getComponent().getClassName());
            assertArrayEquals(new String[]{path}, play.getStringArrayExtra("filePaths"));
        }
        // The same call with the last flag set to true starts nothing.
        page.presenter.onItemClick(null, page.presenter.buildItem(fvideo), 1, true);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
