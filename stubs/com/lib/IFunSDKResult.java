/* Stand-in for the camera SDK's result callback (com.lib), written for this project. */
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent ex);
}
