/*
 * The callback has no arguments, so the listener reads the selection again itself.
 */
package app.client.core.selection;

/**
 * Told each time the chosen channels of a device list change.
 */
public interface ChannelSelectionListener {
    void onSelectionChanged();
}
