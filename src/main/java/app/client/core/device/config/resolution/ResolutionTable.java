/*
 * Maps a resolution's bit index to the name the device uses for it and to its pixel cost per
 * frame. names and powers are parallel arrays: index i in one matches index i in the other, so
 * both must change together.
 */
package app.client.core.device.config.resolution;

/**
 * The device's resolutions by index (the bit a resolution mask gives it), with the name the device
 * sends and the cost of one frame: its pixels at PAL size, the unit of MaxEncodePowerPerChannel.
 */
public class ResolutionTable {
    public static String[] names = {"D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "ND1",
            "650TVL", "720P", "1_3M", "UXGA", "1080P", "WUXGA", "2_5M", "3M", "5M", "1080N", "4M", "6M", "8M", "12M",
            "4K", "720N", "WSVGA", "NHD", "3M_N", "4M_N", "5M_N", "4K_N"};
    /**
     * Each entry is width times height. For example, index 11 (720P) is 1280*720 = 921600.
     */
    public static int[] powers = {704 * 576, 704 * 288, 352 * 576, 352 * 288, 176 * 144, 640 * 480, 320 * 240,
            480 * 480, 160 * 128, 240 * 192, 928 * 576, 1280 * 720, 1280 * 960, 1600 * 1200, 1920 * 1080, 1920 * 1200,
            1872 * 1408, 2048 * 1536, 2592 * 1944, 960 * 1080, 2592 * 1520, 3072 * 2048, 3840 * 2160, 4000 * 3000,
            3840 * 2160, 640 * 720, 1024 * 576, 640 * 360, 1024 * 1536, 1296 * 1520, 1296 * 1944, 1920 * 2160};

    /** The name at index; an index outside the table gives an empty name. */
    public static String fromIndex(int index) {
        return index < 0 || index >= names.length ? "" : names[index];
    }

    /** The index of the name the device sent; -1 for a name the table lacks. */
    public static int toIndex(String name) {
        for (int i = 0; i < names.length; i++) {
            // equals is case-sensitive, and a null name matches nothing, so it gives -1.
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
