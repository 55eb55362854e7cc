/* Stand-in for the camera SDK's reply payload (com.lib), written for this project. */
package com.lib;

public class MsgContent {
    public String str;
    public byte[] pData;
    public int seq;
    public int arg3;
}
