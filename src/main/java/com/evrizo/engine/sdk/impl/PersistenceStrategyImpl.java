/*
 * Stores engine settings as key-value pairs in the private SharedPreferences file
 * "EngineSettings". A missing key reads as false, -1 or an empty string, so hasValueForKey is the
 * only way to tell an absent key from a stored default. Each write opens its own editor and
 * commits at once.
 */
package com.evrizo.engine.sdk.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrizo.engine.PersistenceStrategy;

/**
 * Concrete implementation of the PersistenceStrategy, backed by SharedPreferences
 */
public class PersistenceStrategyImpl extends PersistenceStrategy {
    private Context mContext;
    /**
     * Opened once in the constructor, and every read and write goes through it.
     */
    private SharedPreferences mPersistence;

    /**
     * Constructor taking a valid context instance
     * @param context
     */
    public PersistenceStrategyImpl(Context context) {
        // save off the context
        this.mContext = context;

        // get handle to android preference settings
        this.mPersistence = context.getSharedPreferences("EngineSettings", Context.MODE_PRIVATE);
    }


    @Override
    public boolean readBoolValue(String key) {
        return this.mPersistence.getBoolean(key, false);
    }

    @Override
    public int readIntValue(String key) {
        // A stored -1 cannot be told apart from a missing key here.
        return this.mPersistence.getInt(key, -1);
    }

    @Override
    public String readStringValue(String key) {
        return this.mPersistence.getString(key, "");
    }

    @Override
    public void writeBoolValue(String key, boolean value) {
        SharedPreferences.Editor editor = this.mPersistence.edit();
        editor.putBoolean(key, value);
        // commit() blocks the calling thread until the preferences file is written.
        editor.commit();
    }

    @Override
    public void writeIntValue(String key, int value) {
        SharedPreferences.Editor editor = this.mPersistence.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    @Override
    public void writeStringValue(String key, String value) {
        SharedPreferences.Editor editor = this.mPersistence.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public boolean hasValueForKey(String key) {
        return this.mPersistence.contains(key);
    }
}
