/*
 * Declares a single callback that reports an on or off state.
 */
package app.loading.callback;

public interface ToggleListener {
    void onToggle(boolean on);
}
