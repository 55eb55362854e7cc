package app.client.core.selection;

/**
 * Told each time the chosen channels of a device list change.
 */
public interface ChannelSelectionStore {
    void onSelectionChanged();
}
