/*
 * Wraps one private SharedPreferences file, named by the constructor argument, behind typed
 * getValue and putValue overloads plus clear, contains, getAll and remove. Every call looks the
 * file up again through the stored Context. Every write opens its own editor and ends with apply,
 * so each put is a separate save, and several puts are never grouped into one atomic change.
 */
package application.base.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * sp 数据存储
 */
public class BaseSharedPreferencesUtils {
    /**
     * These are key names callers can pass to getValue and putValue; no method in this class reads
     * them itself.
     */
    public static final String KEY_PHOTO_EXIF_SAVE = "key_photo_exif_save";
    public static final String KEY_GET_PHOTO_TEXT = "key_get_photo_text";
    public static final String TIMES = "times";

    @NonNull
    private final Context mContext;
    @NonNull
    private final String mName;
    public static final String SP = "sp";

    public BaseSharedPreferencesUtils(@NonNull Context context,
                                      @NonNull String name) {
        mContext = context;
        mName = name;
    }

    @NonNull
    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    @NonNull
    private SharedPreferences getSharedPreferences() {
        // MODE_PRIVATE keeps the file readable only by this app. The platform caches the instance
        // per name, so repeated lookups here return the same object.
        return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }


    public void clear() {
        getEditor().clear().apply();
    }

    public boolean contains(@NonNull String key) {
        return getSharedPreferences().contains(key);
    }

    @NonNull
    public Map<String, ?> getAll() {
        return getSharedPreferences().getAll();
    }

    /**
     * The overload is chosen by the default's static type: getValue(k, 0) reads an int and
     * getValue(k, 0L) reads a long. If the stored type differs, such as putValue(k, 5) followed by
     * getValue(k, 5L), the platform throws ClassCastException instead of converting.
     */
    public float getValue(@NonNull String key,
                          float defaultValue) {
        return getSharedPreferences().getFloat(key, defaultValue);
    }

    public int getValue(@NonNull String key,
                        int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    public long getValue(@NonNull String key,
                         long defaultValue) {
        return getSharedPreferences().getLong(key, defaultValue);
    }

    @Nullable
    public String getValue(@NonNull String key,
                           @Nullable String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }


    @Nullable
    public Set<String> getValue(@NonNull String key,
                                @Nullable Set<String> defaultValue) {
        // The caller must not modify the returned set; copy it, edit the copy and store it with
        // putValue.
        return getSharedPreferences().getStringSet(key, defaultValue);
    }


    public boolean getValue(@NonNull String key,
                            boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }


    public void putValue(@NonNull String key,
                         float value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getValue already sees the new value, but a failed disk write is not reported
        // here.
        getEditor().putFloat(key, value).apply();
    }


    public void putValue(@NonNull String key,
                         int value) {
        getEditor().putInt(key, value).apply();
    }


    public void putValue(@NonNull String key,
                         long value) {
        getEditor().putLong(key, value).apply();
    }

    public void putValue(@NonNull String key,
                         @NonNull String value) {
        getEditor().putString(key, value).apply();
    }


    public void putValue(@NonNull String key,
                         @NonNull Set<String> value) {
        getEditor().putStringSet(key, value).apply();
    }


    public void putValue(@NonNull String key,
                         boolean value) {
        getEditor().putBoolean(key, value).apply();
    }


    public void remove(@NonNull String key) {
        getEditor().remove(key).apply();
    }

    /**
     * This shows a fixed short toast through the stored Context and does not touch the
     * preferences.
     */
    public void showError() {
        Toast.makeText(mContext, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
