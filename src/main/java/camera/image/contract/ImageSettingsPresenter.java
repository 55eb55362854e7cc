/*
 * Presenter contract: load a config, apply flip, handle config JSON replies.
 */
package camera.image.contract;

public interface ImageSettingsPresenter {

    void loadConfig();

    void applyFlip();

    void onConfigReceived(String json, String configName);
}
