/*
 * BaseActivity.onCreate calls initLayout before translating texts; BaseActivity.onClick calls
 * onViewClick.
 */
package app.ui.base;

import android.os.Bundle;

/**
 * Hooks that every BaseActivity screen fills: build its layout, and handle a click by view id.
 */
public interface BaseActivityListener {

    void initLayout(Bundle savedInstanceState);

    void onViewClick(int id);
}
