package app.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences are looked up again on every call, in private mode under prefsName. putBoolean uses
 * apply, so the write finishes asynchronously.
 */
public class PreferenceHelper {
    private final Context context;
    private final String prefsName;

    public PreferenceHelper(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
    }

    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).apply();
    }


}
