/*
 * Thin static wrappers over one private SharedPreferences file. Each call looks the file up by
 * name, and each write ends with apply, which updates the in-memory values at once and saves to
 * disk in the background. A read made straight after a write in the same process therefore already
 * sees the new value.
 */
package com.cyvator.bluebook.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session and settings values in the app's SharedPreferences file "bluebook".
 */
public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "bluebook";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply does not report failure; the value is visible to getString at once even before it
        // reaches disk.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A key that was never written yields null here. The login and register tests rely on this
        // when they check that no "password" entry is stored.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * The caller's default comes back for a missing key. The welcome test passes -1 so that an
     * unset GRADE cannot pass for 1.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }
}
