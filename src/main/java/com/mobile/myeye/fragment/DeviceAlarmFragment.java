/*
 * Shows the session's devices in a list whose adapter calls back here for each row's two buttons.
 * Both buttons first make the row's device the session's current devId and then open a screen. The
 * list is read again from AppSession each time the page resumes or becomes visible, so states and
 * message tips stay current.
 */
package com.mobile.myeye.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alarm.adapter.DeviceAlarmAdapter;
import app.alarm.callback.ViewStringListener;
import app.client.core.AppSession;
import app.ui.base.BaseActivity;
import app.util.PreferenceHelper;

import com.mobile.myeye.activity.AlarmPushInfoActivity;
import com.xmeye.tabapro.R;

/**
 * Main-screen page of the devices' alarms: set opens a device's alarm settings, info its alarm
 * messages, which clears its new-message flag.
 */
public class DeviceAlarmFragment extends BaseFragment implements ViewStringListener {
    public RecyclerView recyclerView;
    public DeviceAlarmAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_device_alarm, container, false);
        BaseActivity.translateViewTexts(layout);
        recyclerView = (RecyclerView) layout.findViewById(R.id.rv_device_alarm);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DeviceAlarmAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each return, so the list and the new-message tips are current.
        adapter.setDevices(AppSession.getInstance().devices);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The device list page refreshes the states while this page waits beside it.
        if (isVisibleToUser && adapter != null) {
            adapter.setDevices(AppSession.getInstance().devices);
        }
    }

    @Override
    public void onSetClick(View view, String devId, int position) {
        AppSession.getInstance().devId = devId;
        // The screen is named by its class name as text, so it is resolved only at run time.
        startActivity(new Intent().setClassName(getContext(), "com.mobile.myeye.device.alarm.normal.view.NormalAlarmActivity"));
    }

    @Override
    public void onInfoClick(View view, String devId, int position) {
        // The flag's key is the prefix followed by devId. Clearing it and redrawing that row
        // removes the new-message tip before the message screen opens.
        PreferenceHelper.getInstance(getContext()).putBoolean("new_push_msg_prefix" + devId, false);
        adapter.notifyItemChanged(position);
        AppSession.getInstance().devId = devId;
        startActivity(new Intent(getContext(), AlarmPushInfoActivity.class));
    }
}
