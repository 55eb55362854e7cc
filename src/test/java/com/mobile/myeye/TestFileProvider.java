/*
 * Clears FileProvider's static cache of authority folders, so a test that builds new app folders
 * does not get paths cached by an earlier test.
 */
package com.mobile.myeye;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** FileProvider keeps each authority's folders in a static cache; each test's new app folders need it cleared. */
public class TestFileProvider {

    public static void reset() throws Exception {
        // The private static field is reached by reflection; get(null) reads it because it is
        // static.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
