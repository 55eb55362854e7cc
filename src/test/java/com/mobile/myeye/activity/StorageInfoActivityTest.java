/*
 * Opens StorageInfoActivity on the sample device and checks four things: the disk summary text,
 * the overwrite toggle's loaded value, the zip the page writes into the cache directory, and the
 * save. After flipping the toggle, the save must store OverWrite as StopRecord in General.General
 * and leave the other fields of that config as they were.
 */
package com.mobile.myeye.activity;

import static com.mobile.myeye.activity.SampleDevice.idle;
import static org.junit.Assert.assertEquals;

import com.xmeye.tabapro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class StorageInfoActivityTest {

    @Before
    public void sampleDevice() throws Exception {
        SampleDevice.load(SampleDevice.state());
    }

    @Test
    public void showsDisksCachesHeaderAndSavesOverwrite() throws Exception {
        StorageInfoActivity activity = Robolectric.buildActivity(StorageInfoActivity.class).setup().get();
        idle();
        // The sizes come from the sample device: 30464 MB remaining of 60928 MB on disk 0.
        assertEquals("Disk 0: Remain_Space 30464 MB / Total_Space 60928 MB", activity.disksText.getText().toString());
        assertEquals(1, activity.getToggleValue(R.id.iv_storage_overwrite));
        // The cache zip is named after the device serial, and its first entry must be
        // StorageInfo.json.
        File zip = new File(activity.getCacheDir(), SampleDevice.SN + ".zip");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            assertEquals("StorageInfo.json", in.getNextEntry().getName());
        }

        activity.overWriteIcon.performClick();
        activity.saveButton.performClick();
        idle();

        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertEquals("StopRecord", SampleDevice.config("General.General", -1).getString("OverWrite"));
        // MachineName must keep its sample value, so the save changes only OverWrite.
        assertEquals("LocalHost", SampleDevice.config("General.General", -1).getString("MachineName"));
    }
}
