/*
 * Maps a language name to its index in a fixed table of device language numbers.
 */
package com.mobile.myeye.setting;

/**
 * Alarm settings of a camera: the device's number for the app's language, which its voice tips use.
 */
public class IPCAlarmActivity {
    /** Languages in the device's order (BrowserLanguageType 0, 1, 2…), as StringUtils.getLanguage gives them. */
    public static final String[] LANGUAGES = {"English", "SimpChinese", "TradChinese", "Italian", "Spanish", "Japanese", "Russian", "French", "German"};

    /** The device's number for the language; other languages are English. */
    public static int getLanguageType(String language) {
        // Linear search with an exact, case-sensitive match: "Russian" gives 6, while "russian" or
        // an unlisted name gives 0, the English entry. language must not be null, since equals is
        // called on it.
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (language.equals(LANGUAGES[i])) {
                return i;
            }
        }
        return 0;
    }
}
