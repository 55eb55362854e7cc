/*
 * Presenter contract for the storage-info screen: it takes SDK results and clicks, reads and
 * replaces general settings and the storage list, and starts config loading and header requests.
 */
package app.storage.info.view;

import android.view.View;

import com.lib.IFunSDKResult;
import com.lib.bean.DEV_GeneralBoth_JSON;
import com.lib.bean.DEV_StorageInfo_JSON;

import java.util.List;

public interface StorageInfoView extends IFunSDKResult, View.OnClickListener{

    public DEV_GeneralBoth_JSON getGeneralInfo();
    public void setGeneralInfo(DEV_GeneralBoth_JSON generalInfo);
    public void setOverWrite(String str);
    public List<DEV_StorageInfo_JSON> getStorageList();
    public void setStorageList(List<DEV_StorageInfo_JSON> storageList);

    public void requestStorageHeader();

    public void loadConfigs();
}
