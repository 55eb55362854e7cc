package app.preset.ui;

/**
 * A preset row's delete icon was tapped.
 */
public interface PresetSelectListener {
    void onPresetSelected(int position);
}
