/*
 * Stand-in for the camera SDK's storage bean (com.lib.bean), written for this project: one disk of
 * the config "StorageInfo", spelled as its JSON; spaces are hex MB ("0x0000EE00").
 */
package com.lib.bean;

import java.util.ArrayList;
import java.util.List;

public class DEV_StorageInfo_JSON {
    public int PlysicalNo;
    public int PartNumber;
    public List<Partition> Partition = new ArrayList<>();

    public static class Partition {
        public String TotalSpace;
        public String RemainSpace;
    }
}
