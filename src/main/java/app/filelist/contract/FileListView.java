/*
 * Presenter contract for the file list, joining the adapter's item callbacks with button-check and
 * file-action listeners, plus sharing, loading files, and building a SelectableItem for each
 * scanned path.
 */
package app.filelist.contract;

import app.alarm.timeline.FileItemAdapter;
import app.alarm.timeline.SelectableItem;

import app.shared.main.action.FileActionCallbacks;

import com.ui.controls.ButtonCheck;

import java.util.List;

public interface FileListView extends ButtonCheck.OnCheckListener, FileItemAdapter.ItemListener
        , FileActionCallbacks.ActionListener
        , FileActionCallbacks.SelectionListener {

    void share(String filePath);

    void loadFiles();

    void shareImages(List<String> filePaths);

    // builds the item for the given file path
    SelectableItem buildItem(String filePath);
}
