/*
 * Declares a single callback that delivers a true/false outcome.
 */
package app.alarm.callback;

public interface BooleanCallback {
    void onResult(boolean result);
}
