/* Stand-in for the camera SDK's "General.Location" config bean (com.lib.bean), written for this project. */
package com.lib.bean;

public class GeneralLocation {
    /** "PAL" or "NTSC". */
    public String VideoFormat;

    public String getVideoFormat() {
        return VideoFormat;
    }
}
