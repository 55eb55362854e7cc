/* Stand-in for the camera SDK's fisheye frame read from a picture's header (com.lib.sdk.struct), written for this project. */
package com.lib.sdk.struct;

public class SDK_FishEyeFrame {
}
