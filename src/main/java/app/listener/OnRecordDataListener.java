/*
 * onRecordData gets the result object and its request seq; onFailed gets the SDK message.
 */
package app.listener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Result of a record search: the day's record map, or the SDK's failure.
 */
public interface OnRecordDataListener {
    void onRecordData(Object obj, int seq);

    void onFailed(Message msg, MsgContent msgContent);
}
