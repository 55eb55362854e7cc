/*
 * Single-method callback; refresh takes no arguments and returns nothing.
 */
package app.callback;

public interface Refreshable {

    void refresh();
}
