/*
 * Keeps one ImageConfig for the config name set in the constructor and syncs its flip and mirror
 * values with a view. loadConfig creates the config and its holder and must run before applyFlip
 * or onConfigReceived, since both read imageConfig. onConfigReceived parses JSON for the matching
 * name, shows the flip and stores it as lastFlip. applyFlip later compares the view's flip against
 * that stored value.
 */
package camera.image.impl;

import camera.image.contract.ImageSettingsPresenter;
import camera.image.contract.ImageSettingsView;

import core.mobile.app.config.AlarmConfigHolder;

import com.mobile.myeye.entity.ImageConfig;
import com.xmeye.tabapro.R;

public class ImageSettingsPresenterImpl implements ImageSettingsPresenter {


    public ImageConfig imageConfig;
    public AlarmConfigHolder cameraParam;
    public int lastFlip;
    public ImageSettingsView view;
    public static String cameraParamName;

    public ImageSettingsPresenterImpl(ImageSettingsView view){
        this.view = view;
        cameraParamName = "Camera.Param";
    }

    @Override
    public void loadConfig() {
        imageConfig = new ImageConfig(cameraParamName);
        cameraParam = new AlarmConfigHolder<ImageConfig>(cameraParamName,imageConfig);
        view.bindConfig(cameraParam);
    }

    @Override
    public void applyFlip() {
        imageConfig.setPictureFlip(view.getItemValue(R.id.iv_dev_image_filp));

        // lastFlip is set only in onConfigReceived, so this compares with the last received value,
        // not the previous call. For example, lastFlip 0 and a view value of 1 turns mirror 0 into
        // 1, or mirror 1 into 0.
        if (imageConfig.getPictureFlip() != lastFlip){
            imageConfig.setPicureMirror((imageConfig.getPicureMirror() == 0) ? 1: 0);
        }
    }

    @Override
    public void onConfigReceived(String json, String configName) {
        if (configName.equals(cameraParamName)){
            System.out.println(" updateUI-->" + imageConfig.onParse(json));
            // Only a parse result of 100 shows the flip and records lastFlip; any other result
            // shows the error.
            if (imageConfig.onParse(json) == 100) {
                view.setFlipEnabled(true);
                view.setItemValue(R.id.iv_dev_image_filp, imageConfig.getPictureFlip());
                lastFlip = imageConfig.getPictureFlip();
            }else {
                view.showError(true);
            }
        }
    }
}
