/*
 * One callback, whose flag tells forward from back.
 */
package app.listener;

/**
 * Skip forward and back buttons.
 */
public interface OnSkipListener {
    void skip(boolean isForward);
}
