/*
 * Stand-in for the camera SDK's "AVEnc.MultiChannelEncode" config bean (com.lib.bean), written for
 * this project: the encoding of the stream that carries several channels, spelled as its JSON.
 */
package com.lib.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AVEncMultiChannelEncode {
    @JSONField(name = "Enable")
    private boolean enable;
    @JSONField(name = "Video")
    private Video video = new Video();

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** [sic] the video's encoding. */
    @JSONField(name = "Video")
    public Video getVidoe() {
        return video;
    }

    @JSONField(name = "Video")
    public void setVidoe(Video video) {
        this.video = video;
    }

    public static class Video {
        @JSONField(name = "Resolution")
        private String resolution;
        @JSONField(name = "FPS")
        private int fps;

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public int getFPS() {
            return fps;
        }

        public void setFPS(int fps) {
            this.fps = fps;
        }
    }
}
