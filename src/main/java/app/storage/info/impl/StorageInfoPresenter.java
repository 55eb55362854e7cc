/*
 * Presenter for a device storage-info screen. It registers with FunSDK, builds the StorageInfo and
 * General.General config holders in loadConfigs, and hands them to the controller. It also keeps
 * the storage list and general settings those holders were built with. Every SDK result goes on to
 * the controller; a successful header-data reply is first saved as a zip. The setters replace only
 * the presenter's own references, not the objects already passed to the holders.
 */
package app.storage.info.impl;

import android.os.Message;
import android.view.View;

import app.client.core.AppSession;
import app.shared.main.util.FileUtil;
import app.storage.info.view.StorageInfoController;
import app.storage.info.view.StorageInfoView;
import app.shared.main.storage.cache.FileCacheManager;
import core.mobile.app.config.AlarmConfigHolder;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.DEV_GeneralBoth_JSON;
import com.lib.bean.DEV_StorageInfo_JSON;
import com.lib.sdk.struct.SDK_CONFIG_NORMAL;
import com.lib.sdk.struct.SDK_StorageDeviceInformationAll;

import java.util.ArrayList;
import java.util.List;

public class StorageInfoPresenter implements StorageInfoView {

    public StorageInfoController controller;

    public int sdkId = 16711935;
    public DEV_StorageInfo_JSON storageInfo;
    public AlarmConfigHolder storageConfig;
    public AlarmConfigHolder generalConfig;
    public DEV_GeneralBoth_JSON generalInfo;
    public String zipPath;
    public List<DEV_StorageInfo_JSON> storageList;


    public StorageInfoPresenter(StorageInfoController controller){
        this.controller = controller;
        // Registers this object as the result receiver; the returned id is what
        // requestStorageHeader sends with, so its reply reaches OnFunSDKResult.
        sdkId = FunSDK.GetId(sdkId, this);
        new SDK_StorageDeviceInformationAll();
        new SDK_CONFIG_NORMAL();
        storageInfo = new DEV_StorageInfo_JSON();
        generalInfo = new DEV_GeneralBoth_JSON();
        storageList = new ArrayList<>();
        // Cache path followed by the session's device id and ".zip", fixed at construction; a
        // later device change in the session does not move it.
        zipPath = FileCacheManager.getInstance(controller.getContext()).getCachePath() + AppSession.getInstance().devId + ".zip";
    }

    @Override
    public void loadConfigs() {
        storageConfig = new AlarmConfigHolder("StorageInfo", storageInfo, storageList);
        // Both holders set channel -1 rather than the session's channel.
        storageConfig.channel = -1;
        controller.attachStorageConfig(storageConfig);

        generalConfig = new AlarmConfigHolder("General.General", generalInfo, null);
        generalConfig.channel = -1;
        controller.attachGeneralConfig(generalConfig);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // save the storage header data received from the device as a zip file
        if (msg.what == 5131 && msgContent.str.equals("GetStorageHeadData")){
            // Only a non-negative arg1 with a non-empty payload is written, so a failed or empty
            // reply leaves any earlier zip in place.
            if (msg.arg1 >= 0){
                if (msgContent.pData != null && msgContent.pData.length > 0){
                    FileUtil.writeFile(msgContent.pData, zipPath);
                }
            }
        }
        // Results of every kind, saved or not, reach the controller, and its return value becomes
        // this method's.
        return controller.dispatchResult(msg, msgContent);
    }

    @Override
    public void setStorageList(List<DEV_StorageInfo_JSON> storageList) {
        this.storageList = storageList;
    }

    @Override
    public List<DEV_StorageInfo_JSON> getStorageList() {
        return storageList;
    }

    @Override
    public void requestStorageHeader() {
        // Asks the session's device for header data; the reply is matched by the
        // GetStorageHeadData string in OnFunSDKResult.
        FunSDK.DevCmdGeneral(sdkId, AppSession.getInstance().devId, 2350, "GetStorageHeadData", -1, 5000, null, 0, 0);
    }

    @Override
    public DEV_GeneralBoth_JSON getGeneralInfo() {
        return generalInfo;
    }

    @Override
    public void onClick(View v) {
        controller.onClickDev(v);
    }

    @Override
    public void setOverWrite(String str) {
        // Edits whichever general info object is current, which is the holder's own one unless
        // setGeneralInfo replaced it.
        generalInfo.setOverWrite(str);
    }

    @Override
    public void setGeneralInfo(DEV_GeneralBoth_JSON generalInfo) {
        this.generalInfo = generalInfo;
    }
}
