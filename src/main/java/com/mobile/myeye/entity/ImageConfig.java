/*
 * Reads flip and mirror through hex, which accepts hex text or a plain number, and writes them
 * back as eight-digit hex texts.
 */
package com.mobile.myeye.entity;

/** A channel's picture settings (Camera.Param); flip and mirror are 0 or 1, sent as hex texts. */
public class ImageConfig extends JsonConfig {

    public ImageConfig(String name) {
        super(name);
    }

    public int getPictureFlip() {
        return (int) hex(body.opt("PictureFlip"));
    }

    public void setPictureFlip(int flip) {
        // For example, 1 is stored as "0x00000001".
        put(body, "PictureFlip", toHex(flip));
    }

    public int getPicureMirror() {
        return (int) hex(body.opt("PictureMirror"));
    }

    public void setPicureMirror(int mirror) {
        put(body, "PictureMirror", toHex(mirror));
    }
}
