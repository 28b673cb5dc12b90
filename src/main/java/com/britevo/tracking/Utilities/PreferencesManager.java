/*
 * Lazily created singleton over the default SharedPreferences, keyed by the names of the KEY enum
 * constants. Login uses it to remember the auto-login flag and the username and password. Writes
 * use apply(), and reads take a caller-supplied default for absent keys.
 */
package com.britevo.tracking.Utilities;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferencesManager {
    public enum KEY {
        AUTO_LOGIN, USERNAME, PASSWORD;
    }

    private static PreferencesManager instance;

    private PreferencesManager() {
    }

    public static synchronized PreferencesManager getInstance() {
        if (instance == null) instance = new PreferencesManager();
        return instance;
    }

    /**
     * Stores only String and Boolean values. Any other type, including null, is ignored without
     * error.
     */
    public void save(Context context, KEY key, Object value) {
        if (value instanceof String) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key.toString(), (String) value).apply();
        } else if (value instanceof Boolean) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key.toString(), (Boolean) value).apply();
        }
    }

    public String fetchString(Context context, KEY key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key.toString(), defaultValue);
    }

    public boolean fetchBoolean(Context context, KEY key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key.toString(), defaultValue);
    }
}
