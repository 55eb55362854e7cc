/* Stand-in for the camera SDK's channel-name struct (com.lib.sdk.struct), written for this project. */
package com.lib.sdk.struct;

import java.io.Serializable;

public class SDK_ChannelNameConfigAll implements Serializable {
    /** One C string per channel. */
    public byte[][] st_channelTitle = new byte[64][64];
    public int nChnCount;

    public int getCanUsedChannelSize() {
        return Math.min(nChnCount, st_channelTitle.length);
    }
}
