/* Stand-in for the camera SDK's general-config struct (com.lib.sdk.struct), written for this project; no member is called. */
package com.lib.sdk.struct;

public class SDK_CONFIG_NORMAL {
}
