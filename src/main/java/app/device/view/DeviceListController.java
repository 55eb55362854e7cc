/*
 * Defines the screen callbacks that DeviceListViewImpl calls as its requests start and their
 * replies come back.
 */
package app.device.view;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;

/**
 * Screen callbacks used by the device-list logic. seq and position are device-list positions.
 */
public interface DeviceListController {

    Context getContext();

    void onSelectionChanged();

    void hideWaiting();

    /**
     * DeviceListViewImpl passes false only when a single-device state check fails on its repeated
     * request.
     */
    void onFinished(boolean success);

    void loadDevices(int page);

    void onDeleteResult(boolean success, int position);

    void onUpdated(boolean success, int position);

    void onModified(boolean success, int position);

    void showWaiting(boolean cancelable, String message);

    void onChannelsLoaded(boolean success, int seq);

    /**
     * reason is 2 or 3 depending on the error code, and msgId is the SDK message code of the
     * reply.
     */
    void onLoginRefused(int seq, int msgId, int reason);

    void onDelete(int position);

    void onResult(boolean success, int msgId, int errorId, String msg);

    void onEdit(int position);

    void onShare(SDBDeviceInfo device);

    void onChannelAction(int position);

    void onMenuShown(int position);

    void onFlush(int position);
}
