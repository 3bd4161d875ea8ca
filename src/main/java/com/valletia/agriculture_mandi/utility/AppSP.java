package com.valletia.agriculture_mandi.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Process-wide wrapper over the default SharedPreferences, so every caller sees the same
 * preference file that Constant's static helpers also use.
 */
public class AppSP {
    private static AppSP instance = null;

    private Context mContext;

    public SharedPreferences instanceSP = null;

    /**
     * Only the application context is used for the preferences, but the passed context itself
     * stays held for the life of the singleton.
     */
    private AppSP(Context context) {
        mContext = context;
        instanceSP = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
    }

    /**
     * Not synchronized; two threads racing on the first call may each build an instance, though
     * both wrap the same default preferences. Later calls ignore their context argument.
     */
    public static AppSP getInstance(Context context) {
        if (instance == null) {
            instance = new AppSP(context);
        }
        return instance;
    }

    /**
     * Read bool.
     *
     * @param key the key
     * @param def the def
     * @return the stored value, or def if none
     */
    public boolean readBool(String key, boolean def) {
        return instanceSP.getBoolean(key, def);
    }

    /**
     * Read int.
     *
     * @param key the key
     * @return the int, or -1 if none
     */
    public int readInt(String key) {
        // A stored value of -1 cannot be told apart from a missing key here.
        return readInt(key, -1);
    }

    /**
     * Read int.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the int
     */
    public int readInt(String key, int defaultValue) {
        return instanceSP.getInt(key, defaultValue);
    }

    /**
     * Read string.
     *
     * @param key the key
     * @return the string
     */
    public String readString(String key) {
        // A missing key and a stored empty string both return "".
        return readString(key, "");
    }

    /**
     * Read string.
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the string
     */
    public String readString(String key, String defaultValue) {
        return instanceSP.getString(key, defaultValue);
    }

    /**
     * Save preferences.
     *
     * @param key   the key
     * @param value the value
     * @return true, if successful
     */
    public boolean savePreferences(String key, int value) {
        SharedPreferences.Editor editor = instanceSP.edit();
        editor.putInt(key, value);
        // commit() writes synchronously and returns false if the write to storage fails; avoid
        // calling it on the main thread for large data.
        return editor.commit();
    }

    /**
     * Save preferences.
     *
     * @param key   the key
     * @param value the value
     * @return true, if successful
     */
    public boolean savePreferences(String key, String value) {
        SharedPreferences.Editor editor = instanceSP.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Save preferences.
     *
     * @param key   the key
     * @param value the value
     * @return true, if successful
     */
    public boolean savePreferences(String key, boolean value) {
        SharedPreferences.Editor editor = instanceSP.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

}
