/*
 * Keeps the name of the signed-in user in the app's preferences behind one shared instance.
 */
package com.mobile.myeye.manager.userinfo;

import android.content.Context;

import app.util.PreferenceHelper;

/**
 * The signed-in user, kept under the preference "user_username" (empty when no one is signed in).
 */
public class UserInfoManager {
    public static UserInfoManager instance;
    public Context context;

    public static synchronized UserInfoManager getInstance(Context context) {
        // A new instance is made when none exists or the caller's application context differs, so
        // the instance always holds the current application context rather than an activity.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UserInfoManager();
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public String getUserName() {
        // Gives an empty string when nothing is stored.
        return PreferenceHelper.getInstance(context).getString("user_username", "");
    }

    public void setUserName(String userName) {
        PreferenceHelper.getInstance(context).putString("user_username", userName);
    }

    /** Forgets the signed-in user. */
    public void release() {
        setUserName("");
    }
}
