/* Stand-in for the camera SDK's time struct (com.lib.sdk.struct), written for this project. */
package com.lib.sdk.struct;

import java.io.Serializable;

public class SDK_SYSTEM_TIME implements Serializable {
    public int st_0_year;
    /** 1 to 12. */
    public int st_1_month;
    public int st_2_day;
    public int st_3_wday;
    public int st_4_hour;
    public int st_5_minute;
    public int st_6_second;
    public int st_7_isdst;
}
