package camera.image.contract;

/**
 * Presenter for the image settings screen; its view calls into it.
 */
public interface ImageSettingsPresenter {

    void loadConfig();

    void applyFlip();

    void onCommandResult(String operation, String type);
}
