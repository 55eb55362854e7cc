/*
 * Declares callbacks for index selection, count changes and size changes, height first.
 */
package app.loading.callback;

public interface IndexListener {

    void onIndexSelected(int index);

    void onCountChanged(int count);

    void onSizeChanged(int height,int width);
}
