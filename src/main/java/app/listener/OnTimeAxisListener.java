/*
 * A single callback that takes no arguments.
 */
package app.listener;

/**
 * The time axis was let go after a scroll.
 */
public interface OnTimeAxisListener {
    void onScrollFinished();
}
