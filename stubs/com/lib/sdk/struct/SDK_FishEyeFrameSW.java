/* Stand-in for the camera SDK's software-dewarped fisheye frame (com.lib.sdk.struct), written for this project. */
package com.lib.sdk.struct;

public class SDK_FishEyeFrameSW extends SDK_FishEyeFrame {
}
