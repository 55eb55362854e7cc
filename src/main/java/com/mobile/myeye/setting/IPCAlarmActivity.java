package com.mobile.myeye.setting;

/**
 * Alarm settings of a camera: the device's number for the app's language, which its voice tips use.
 */
public class IPCAlarmActivity {
    /** Languages in the device's order (BrowserLanguageType 0, 1, 2…), as StringUtils.getLanguage gives them. */
    public static final String[] LANGUAGES = {"en", "zh_CN", "zh_TW", "it", "es", "ja", "ru", "fr", "de"};

    /** The device's number for the language; Chinese of other regions is traditional, others are English. */
    public static int getLanguageType(String language) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (language.equals(LANGUAGES[i]) || language.startsWith(LANGUAGES[i] + "_")) {
                return i;
            }
        }
        return language.startsWith("zh") ? 2 : 0;
    }
}
