/*
 * A MediaItem with fisheye, playable and selected flags, all initially false.
 */
package app.alarm.timeline;

public class SelectableItem extends MediaItem {

    public boolean fishEye = false;

    public boolean playable = false;

    public boolean selected = false;

    public SelectableItem(String path) {
        super(path);
    }
}
