/*
 * position is the row's index in the preset list.
 */
package app.preset.ui;

/**
 * A preset row's delete icon was tapped.
 */
public interface PresetDeleteListener {
    void onPresetDelete(int position);
}
