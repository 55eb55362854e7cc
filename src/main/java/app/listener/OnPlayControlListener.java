/*
 * Two callbacks, one per button, and neither takes arguments.
 */
package app.listener;

/**
 * Play/pause and stop buttons.
 */
public interface OnPlayControlListener {
    void onPlayClick();

    void onStopClick();
}
