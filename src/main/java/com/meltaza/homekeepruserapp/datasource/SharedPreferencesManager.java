/*
 * Wraps Android SharedPreferences behind one process-wide instance that reads, writes and removes
 * boolean, int, long and String values. Each call opens the named preference file through the held
 * Context. The overloads that take a userId use the file prefName_userId, so the same key can hold
 * a separate value for each user. Writes go through an Editor and commit synchronously, so a later
 * getter in the same process sees the new value. A comma-joined String stored under one key serves
 * as a simple list through addItemToPreferenceGroup and getPrefGroupItems.
 */
package com.meltaza.homekeepruserapp.datasource;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
    /**
     * Context from the first getInstance call; every preference file is opened through it.
     */
    private Context context;

    private static SharedPreferencesManager instance;

    /**
     * Get a singleton instance of this class.
     */
    public static SharedPreferencesManager getInstance(Context context) {
        // The instance is built only once. Later calls return it and ignore their context
        // argument, so the first caller's Context is used for every file.
        if (instance == null) {
            synchronized (SharedPreferencesManager.class) {
                instance = new SharedPreferencesManager(context);
            }
        }
        return instance;
    }

    private SharedPreferencesManager(Context context) {
        this.context = context;
    }

    /**
     * Writes to the per-user file named prefName + "_" + userId. For example, prefName "settings"
     * with userId "42" opens "settings_42", which is kept apart from the plain "settings" file
     * used by the overloads without a userId.
     */
    public void updateBooleanSetting(String prefName, String key, boolean value, String userId) {
        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName + "_" + userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        // commit writes to storage before returning, so the value can be read back at once.
        editor.commit();
    }

    public void updateBooleanSetting(String prefName, String key, boolean value) {
        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void updateIntSetting(String prefName, String key, int value, String userId) {
        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName + "_" + userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void updateStringSetting(String prefName, String key, String value, String userId) {

        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName + "_" + userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void updateStringSetting(String prefName, String key, String value) {
        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void updateLongSetting(String prefName, String key, long value) {
        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as false; contains can tell that apart from a stored false.
     */
    public boolean getBooleanSetting(String prefName, String key, String userId) {

        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName + "_" + userId, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean(key, false);
    }

    public boolean getBooleanSetting(String prefName, String key) {

        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean(key, false);
    }

    public boolean getBooleanSetting(String prefName, String key, boolean defaultValue) {

        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean(key, defaultValue);
    }

    public long getLongSetting(String prefName, String key, long defaultValue) {

        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPrefs.getLong(key, defaultValue);
    }

    public boolean contains(String prefName, String key) {

        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPrefs.contains(key);
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 reads the same as no value.
     */
    public int getIntSetting(String prefName, String key, String userId) {
        return this.context.getSharedPreferences(prefName + "_" + userId, Context.MODE_PRIVATE)
                .getInt(key, -1);
    }

    public String getStringSetting(String prefName, String key, String userId) {
        return this.context.getSharedPreferences(prefName + "_" + userId, Context.MODE_PRIVATE)
                .getString(key, null);
    }

    /**
     * Returns null when the key is absent; addItemToPreferenceGroup and getPrefGroupItems use that
     * null to detect an empty group.
     */
    public String getStringSetting(String prefName, String key) {
        return this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .getString(key, null);
    }

    public void removeSetting(String prefName, String key, String userId) {

        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName + "_" + userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * clear removes every key in the per-user file, not just one setting or group.
     */
    public void removeAllSettings(String prefName, String userId) {

        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName + "_" + userId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.commit();
    }

    public void removeSetting(String prefName, String key) {
        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove(key);
        editor.commit();
    }

    public void removeAllSettings(String prefName) {
        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.clear();
        editor.commit();
    }

    public void updateIntSetting(String prefName, String key, int value) {
        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntSetting(String prefName, String key) {
        return this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
                .getInt(key, -1);
    }

    /**
     * Same effect as removeSetting(prefName, key).
     */
    public void deletePref(String prefName, String key) {
        SharedPreferences sharedPrefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Appends to the comma-joined list stored under groupName in the file without a userId. With
     * "a,b" stored and favoriteItem "c", the stored value becomes "a,b,c". Duplicates are not
     * checked, and an item that contains a comma reads back as separate items.
     */
    public void addItemToPreferenceGroup(String prefName, String favoriteItem, String groupName) {
        String favoriteList = this.getStringSetting(prefName, groupName);
        if (favoriteList != null) {
            favoriteList = favoriteList + "," + favoriteItem;
        } else {
            favoriteList = favoriteItem;
        }
        this.updateStringSetting(prefName, groupName, favoriteList);
    }

    /**
     * A group that was never stored reads as an empty array.
     */
    public String[] getPrefGroupItems(String prefName, String groupName) {
        String favoriteList = this.getStringSetting(prefName, groupName);
        return convertStringToArray(favoriteList);
    }

    /**
     * split drops trailing empty entries, so "a,b," reads back as two items.
     */
    private static String[] convertStringToArray(String str) {
        if (str == null) {
            return new String[0];
        }
        String[] arr = str.split(",");
        return arr;
    }
}
