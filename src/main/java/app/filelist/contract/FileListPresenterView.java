/*
 * Calls the file-list presenter makes into its screen: reporting load completion, messages and
 * file details, receiving the scanned image and video lists, switching the adapter's edit mode,
 * and supplying the adapter, context and activity.
 */
package app.filelist.contract;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.alarm.timeline.FileItemAdapter;
import app.alarm.timeline.MediaItem;

import com.ui.controls.ButtonCheck;

import java.util.List;

public interface FileListPresenterView {

    void onLoadComplete();

    void showMessage(String msg);

    FileItemAdapter getAdapter();

    void setAdapterEditMode(FileItemAdapter adapter, boolean setEditMode);

    boolean onButtonChecked(ButtonCheck button, boolean isChecked);

    void showFileDetail(String filePath);

    void showFiles(List<MediaItem> imagefiles, List<MediaItem> videofiles);

    Context getContext();

    FragmentActivity getActivity();
}
