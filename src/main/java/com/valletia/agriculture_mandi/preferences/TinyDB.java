/*
 * Reads and writes boolean settings on the app-wide default SharedPreferences, and the static pair
 * keeps the flag that records whether the location explanation was shown. Each getInstance call
 * builds a new wrapper, but all of them open the same preferences, so a flag written through one
 * is read by any other.
 */
package com.valletia.agriculture_mandi.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small store of app settings (the language choice, whether the location explanation was shown)
 * on the default SharedPreferences.
 */
public class TinyDB {
    private static final String KEY_LOCATION_DIALOG = "KEY_LOCATION_DIALOG";
    private final SharedPreferences preferences;

    private TinyDB(Context context) {
        // The application context is used, so the store keeps no reference to an activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static TinyDB getInstance(Context context) {
        return new TinyDB(context);
    }

    public static boolean getLocationDailog(Context context) {
        return getInstance(context).getBoolean(KEY_LOCATION_DIALOG);
    }

    public static void setIsLocationDailog(boolean shown, Context context) {
        getInstance(context).putBoolean(KEY_LOCATION_DIALOG, shown);
    }

    public boolean getBoolean(String key) {
        // A key never written reads as false, so before the first write the explanation counts as
        // not shown.
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so an immediate read
        // already sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }
}
