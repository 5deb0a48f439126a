package com.smart.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地键值存储
 * A thin wrapper over one SharedPreferences file. Missing keys read as null, 0 or the given
 * default.
 */
public class DataStorageSystem {

    private static final String DEFAULT_PREFS_FILE = "shared_prefs_data";

    private final SharedPreferences mPreferences;

    private DataStorageSystem(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public static DataStorageSystem get(Context context) {
        return get(context, DEFAULT_PREFS_FILE);
    }

    public static DataStorageSystem get(Context context, String prefsFile) {
        return new DataStorageSystem(context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE));
    }

    public String readString(String key) {
        return mPreferences.getString(key, null);
    }

    public long readLong(String key) {
        return mPreferences.getLong(key, 0L);
    }

    public int readInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public boolean readBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public void write(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void write(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void write(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void write(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 清空该文件中的全部数据
     */
    public void clean() {
        mPreferences.edit().clear().apply();
    }
}
