/*
 * Declares callbacks for fraction, visibility, progress and start events.
 */
package app.loading.callback;

public interface FractionListener {
    void onFraction(float progress);

    void onVisibility(boolean visible);

    void onProgress(float progress);

    void onStart();
}
