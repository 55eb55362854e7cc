/*
 * Declares the listener contracts for file actions; an ActionListener is told the list position
 * and path of the item to rename or delete.
 */
package app.shared.main.action;

/**
 * Callbacks of the actions on a local media file.
 */
public class FileActionCallbacks {

    public interface ActionListener {
        void onRename(int position, String filePath);

        void onDelete(int position, String filePath);
    }

    /** A listener of the file selection; the selection's calls come through FileItemAdapter.ItemListener. */
    public interface SelectionListener {
    }
}
