/*
 * Reads the PTZ preset list from the device as JSON and lets a row clear one preset. initLayout
 * hands the shared presets list to the adapter and sends the first read. onPresetDelete sends a
 * ClearPreset command. Every SDK reply reaches OnFunSDKResult, which refills presets from a 5128
 * reply and calls loadPresets again on a 5131 reply. registerSdkId is called before any request
 * that passes sdkId.
 */
package com.mobile.myeye.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import app.client.core.AppSession;
import app.preset.ui.PresetAdapter;
import app.preset.ui.PresetDeleteListener;
import app.ui.base.BaseActivity;
import app.ui.dialog.ErrorHandler;
import app.ui.dialog.LoadingDialog;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.bean.HandleConfigData;
import com.lib.bean.preset.PTZTourBean;
import com.xmeye.tabapro.R;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The PTZ presets of the session's device and channel ("Uart.PTZPreset"); a row's delete icon
 * clears that preset on the device, then the list is read again.
 */
public class PresetActivity extends BaseActivity implements PresetDeleteListener {
    /**
     * Handed to the adapter once and then cleared and refilled in place, never replaced, before
     * each notifyDataSetChanged.
     */
    public List<PTZTourBean> presets = new ArrayList<>();
    public PresetAdapter adapter;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preset);
        registerSdkId();
        adapter = new PresetAdapter(this, presets);
        adapter.setListener(this);
        ((ListView) findViewById(R.id.lv_preset)).setAdapter(adapter);
        loadPresets();
    }

    public void loadPresets() {
        // The loading dialog shown here is dismissed by OnFunSDKResult on the next reply, whether
        // it succeeds or fails.
        LoadingDialog.show(FunSDK.TS("Loading_Cfg2"));
        FunSDK.DevGetConfigByJson(sdkId, AppSession.getInstance().devId, "Uart.PTZPreset", 4096,
                AppSession.getInstance().channel, 5000, 0);
    }

    @Override
    public void onPresetDelete(int position) {
        JSONObject parameter = new JSONObject();
        parameter.put("Channel", AppSession.getInstance().channel);
        // position indexes presets directly, so it must come from the adapter built over this same
        // list.
        parameter.put("Preset", presets.get(position).Id);
        JSONObject control = new JSONObject();
        control.put("Command", "ClearPreset");
        control.put("Parameter", parameter);
        // Wraps the command as OPPTZControl send data and encodes it as UTF-8 bytes for
        // DevCmdGeneral.
        byte[] data = HandleConfigData.getSendData("OPPTZControl", "0x00000001", control).getBytes(StandardCharsets.UTF_8);
        LoadingDialog.show(FunSDK.TS("Waiting2"));
        FunSDK.DevCmdGeneral(sdkId, AppSession.getInstance().devId, 1400, "OPPTZControl", 0, 5000, data, -1, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Dismissed before any branching, so an error or an unhandled reply also closes the dialog
        // from either request.
        LoadingDialog.dismiss();
        // A negative arg1 only shows the error, so the list keeps whatever it held before.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, true);
            return 0;
        }
        if (msg.what == 5128) {
            HandleConfigData<List<PTZTourBean>> handle = new HandleConfigData<>();
            // Cleared before parsing, so a reply that fails to parse leaves an empty list and
            // shows the empty text.
            presets.clear();
            if (handle.getDataObj(new String(ex.pData, StandardCharsets.UTF_8), PTZTourBean.class)) {
                presets.addAll(handle.getObj());
            }
            adapter.notifyDataSetChanged();
            // The empty-state text is shown only when no preset was parsed.
            findViewById(R.id.tv_preset_empty).setVisibility(presets.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (msg.what == 5131) {
            loadPresets();
        }
        return 0;
    }

    @Override
    public void onViewClick(int id) {
    }
}
