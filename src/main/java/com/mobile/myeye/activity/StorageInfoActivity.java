/*
 * Reads the device's StorageInfo and General.General configs and shows each partition's free and
 * total space. Lets the user choose between overwriting and stopping when a disk is full, then
 * saves General.General. The presenter asks for reads through attachStorageConfig and
 * attachGeneralConfig. Replies come to dispatchResult, which stores the parsed objects in the
 * presenter and updates the views. Toggle and save clicks go to the presenter, and onClickDev
 * passes a view on to the base onClick handling. The presenter's sdkId serves every request and is
 * unregistered in onDestroy.
 */
package com.mobile.myeye.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.client.core.AppSession;
import app.storage.info.impl.StorageInfoPresenter;
import app.storage.info.view.StorageInfoController;
import app.ui.base.BaseActivity;
import app.ui.dialog.ErrorHandler;
import app.ui.dialog.LoadingDialog;
import app.util.ByteUtils;
import core.mobile.app.config.AlarmConfigHolder;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.DEV_GeneralBoth_JSON;
import com.lib.bean.DEV_StorageInfo_JSON;
import com.lib.bean.HandleConfigData;
import com.xmeye.tabapro.R;

import java.util.List;

/**
 * Storage of the current device: its disks with their space, and whether a full disk is
 * overwritten or recording stops. The storage header data is kept in the cache.
 */
public class StorageInfoActivity extends BaseActivity implements StorageInfoController {
    public StorageInfoPresenter presenter;
    public TextView disksText;
    public ImageView overWriteIcon;
    public TextView saveButton;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_storage_info);
        disksText = (TextView) findViewById(R.id.tv_storage_disks);
        overWriteIcon = (ImageView) findViewById(R.id.iv_storage_overwrite);
        saveButton = (TextView) findViewById(R.id.tv_storage_save);
        // 1 overwrites a full disk, 0 stops recording.
        initToggle(R.id.iv_storage_overwrite, R.drawable.checked_no, 0, R.drawable.checked_yes, 1);
        presenter = new StorageInfoPresenter(this);
        overWriteIcon.setOnClickListener(presenter);
        saveButton.setOnClickListener(presenter);
        // One dialog covers both reads, and the first reply that isn't 5131 dismisses it, even
        // while the other read is still pending.
        LoadingDialog.show(this);
        presenter.loadConfigs();
        presenter.requestStorageHeader();
    }

    @Override
    public void attachStorageConfig(AlarmConfigHolder holder) {
        requestConfig(holder);
    }

    @Override
    public void attachGeneralConfig(AlarmConfigHolder holder) {
        requestConfig(holder);
    }

    public void requestConfig(AlarmConfigHolder holder) {
        // The reply is told apart in dispatchResult by the config name in msgContent.str.
        FunSDK.DevGetConfigByJson(presenter.sdkId, AppSession.getInstance().devId, holder.name, 4096, holder.channel, 5000, 0);
    }

    @Override
    public int dispatchResult(Message msg, MsgContent msgContent) {
        // 5131 replies return before the dismiss, so they neither close the dialog nor show an
        // error.
        if (msg.what == 5131) {
            return 0;
        }
        LoadingDialog.dismiss();
        // On error nothing is parsed or stored, so the presenter keeps its previous data.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        if (msg.what == 5129) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
        } else if (msg.what == 5128 && "StorageInfo".equals(msgContent.str)) {
            HandleConfigData<List<DEV_StorageInfo_JSON>> data = new HandleConfigData<>();
            // If parsing fails, the presenter's list and the disk text both stay unchanged.
            if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), DEV_StorageInfo_JSON.class)) {
                presenter.setStorageList(data.getObj());
                showDisks(data.getObj());
            }
        } else if (msg.what == 5128 && "General.General".equals(msgContent.str)) {
            HandleConfigData<DEV_GeneralBoth_JSON> data = new HandleConfigData<>();
            if (data.getDataObj(ByteUtils.bytesToString(msgContent.pData), DEV_GeneralBoth_JSON.class)) {
                presenter.setGeneralInfo(data.getObj());
                // Any value other than OverWrite, including null, sets the toggle to 0, stop
                // recording.
                setToggleValue(R.id.iv_storage_overwrite, "OverWrite".equals(data.getObj().getOverWrite()) ? 1 : 0);
            }
        }
        return 0;
    }

    /** One line per partition: disk number, free and total space in MB. */
    public void showDisks(List<DEV_StorageInfo_JSON> disks) {
        StringBuilder text = new StringBuilder();
        for (DEV_StorageInfo_JSON disk : disks) {
            // A disk with two partitions gives two lines that both start with its PlysicalNo.
            for (DEV_StorageInfo_JSON.Partition partition : disk.Partition) {
                text.append(FunSDK.TS("Disk")).append(' ').append(disk.PlysicalNo).append(": ")
                        .append(FunSDK.TS("Remain_Space")).append(' ').append(HandleConfigData.getIntFromHex(partition.RemainSpace)).append(" MB / ")
                        .append(FunSDK.TS("Total_Space")).append(' ').append(HandleConfigData.getIntFromHex(partition.TotalSpace)).append(" MB\n");
            }
        }
        // trim drops the final newline; an empty disk list gives empty text.
        disksText.setText(text.toString().trim());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onClickDev(View view) {
        onClick(view);
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.iv_storage_overwrite:
                // Only updates the presenter's General data; nothing reaches the device until
                // save.
                presenter.setOverWrite(getToggleValue(R.id.iv_storage_overwrite) == 1 ? "OverWrite" : "StopRecord");
                break;
            case R.id.tv_storage_save:
                LoadingDialog.show(FunSDK.TS("Saving2"));
                // Sends the presenter's whole General.General object, so it must have been loaded
                // first; a 5129 reply shows the success toast.
                FunSDK.DevSetConfigByJson(presenter.sdkId, AppSession.getInstance().devId, "General.General",
                        HandleConfigData.getSendData("General.General", "0x1", presenter.getGeneralInfo()), -1, 5000, 0);
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(presenter.sdkId);
        super.onDestroy();
    }
}
