/*
 * Asks FunSDK.TS to translate a fixed list of text keys once, in a static initializer. The keys
 * fall into groups: record types, picture types, two overlapping lists of alarm and event names,
 * and a scale of six levels. The class also holds one public mutable static string that is empty
 * by default.
 */
package app.config.alarm;

import com.lib.FunSDK;

public class AlarmConfigNames {

    /**
     * Public and static, so any class may read or overwrite it; its value lives as long as the
     * class.
     */
    public static String appUpdateUrl = "";

    static {
        // The results are discarded. The block runs once, when the class is first loaded, and only
        // issues these lookups. Repeated keys are simply looked up again. appUpdateUrl is never
        // assigned here.
        FunSDK.TS("About_XMEye");
        FunSDK.TS("About_XMEye");

        FunSDK.TS("About_XMEye");
        FunSDK.TS("About_XMEye");
        FunSDK.TS("record_all");
        FunSDK.TS("record_alarm");
        FunSDK.TS("record_detect");
        FunSDK.TS("record_regular");
        FunSDK.TS("record_manual");
        FunSDK.TS("record_key");
        FunSDK.TS("record_mark");

        FunSDK.TS("pic_all");
        FunSDK.TS("pic_alarm");
        FunSDK.TS("pic_detect");
        FunSDK.TS("pic_regular");
        FunSDK.TS("pic_manual");
        FunSDK.TS("pic_key");
        FunSDK.TS("pic_burst_shoot");
        FunSDK.TS("pic_time_lapse");

		// This list and the one that starts at the next "init" overlap. The second drops net_alarm
		// and manual_alarm and adds storage_error, end and start.
		FunSDK.TS("init");
		FunSDK.TS("local_alarm");
		FunSDK.TS("net_alarm");
		FunSDK.TS("manual_alarm");
		FunSDK.TS("Motion_detection");
		FunSDK.TS("video_loss");
		FunSDK.TS("Video_block");
		FunSDK.TS("storage_not_exist");
		FunSDK.TS("storage_not_exist");
		FunSDK.TS("low_space");
		FunSDK.TS("net_abort");

		FunSDK.TS("init");
		FunSDK.TS("local_alarm");
		FunSDK.TS("Motion_detection");
		FunSDK.TS("video_loss");
		FunSDK.TS("Video_block");
		FunSDK.TS("storage_not_exist");
		FunSDK.TS("low_space");
		FunSDK.TS("storage_error");
		FunSDK.TS("net_abort");
        FunSDK.TS("end");
        FunSDK.TS("start");

		// Six keys in order, from very_poor up to best.
		FunSDK.TS("very_poor");
		FunSDK.TS("poor");
		FunSDK.TS("commonly");
		FunSDK.TS("good");
		FunSDK.TS("very_good");
		FunSDK.TS("best");

    }

}
