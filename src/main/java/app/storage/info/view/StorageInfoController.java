/*
 * Screen side the storage-info presenter drives: it takes both config holders, gets every SDK
 * result after the presenter, and supplies Context and clicks.
 */
package app.storage.info.view;

import android.content.Context;
import android.os.Message;
import android.view.View;

import com.lib.MsgContent;

import core.mobile.app.config.AlarmConfigHolder;

public interface StorageInfoController {
    public void attachStorageConfig(AlarmConfigHolder holder);
    public void attachGeneralConfig(AlarmConfigHolder holder);
    public int dispatchResult(Message msg, MsgContent msgContent);
    public Context getContext();
    public void onClickDev(View view);
}
