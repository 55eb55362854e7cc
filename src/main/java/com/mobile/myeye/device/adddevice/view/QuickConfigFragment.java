/*
 * Lists the Wi-Fi networks from the system's last scan as WiFiDevice rows. onCreateView binds the
 * adapter to the wifiDevices list once. Every onResume refills that same list and notifies the
 * adapter, so returning to the page shows the current results.
 */
package com.mobile.myeye.device.adddevice.view;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.devicelist.WiFiDeviceAdapter;

import com.mobile.myeye.entity.WiFiDevice;
import com.xmeye.tabapro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick config page: the Wi-Fi hotspots found nearby, where a device waiting for its network shows.
 */
public class QuickConfigFragment extends Fragment {
    public List<WiFiDevice> wifiDevices = new ArrayList<>();
    public WiFiDeviceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_quick_config, container, false);
        adapter = new WiFiDeviceAdapter(getActivity(), wifiDevices);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WifiManager is taken from the application context rather than the activity.
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The list is cleared first so that repeated resumes do not stack duplicate rows.
        wifiDevices.clear();
        // Only the results the system already holds are read; this page starts no scan, so an
        // empty result leaves an empty list.
        for (ScanResult result : wifiManager.getScanResults()) {
            // Hidden networks report an empty SSID and are skipped: three results with one empty
            // name give two rows.
            if (result.SSID != null && result.SSID.length() > 0) {
                wifiDevices.add(new WiFiDevice(result.SSID));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
