/* Stand-in for the camera SDK's storage-information struct (com.lib.sdk.struct), written for this project; no member is called. */
package com.lib.sdk.struct;

public class SDK_StorageDeviceInformationAll {
}
