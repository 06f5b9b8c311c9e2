/*
 * Stores app settings in two private SharedPreferences files: the typed get and set calls use the
 * main "user_data" file, while the hint methods keep booleans in a separate "app_hint_data" file.
 * getInstance builds one shared instance on first use, opening both files and keeping one editor
 * for each; later calls return that instance and ignore their context. Every setter commits
 * synchronously, so the value is written when the call returns, and clear empties only the main
 * file.
 */
package com.common.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class AppPref {
    /**
     * These strings are the stored keys, so changing one leaves earlier saved values unreachable;
     * a constant's name need not match its key, as RETRY_AFTER stores under intervalOfConnection.
     */
    public static final String APP_NAME = "appName";
    public static final String AUTO_CONNECT = "autoConnect";
    public static final String BATTERY_PERCENTAGE = "percentage";
    public static final String BATTERY_PERCENTAGE_FROM_SERVICE = "percentageFromService";
    public static final String BLUETOOTH_AUTO_OFF = "bluetoothAutoOff";
    public static final String BLUETOOTH_OFF_TIMER = "bluetoothOffTimer";
    public static final String CALL = "call";
    public static final String CALL_CONTROLS = "callControls";
    public static final String CHARGE_CONTROLS = "chargeControls";
    public static final String COMPUTER = "computer";
    public static final String DEVICE_ADDRESS = "deviceAddress";
    public static final String DEVICE_DETAILS = "deviceDetails";
    public static final String DEVICE_NAME = "deviceName";
    public static final String DEVICE_TIMEOUT = "deviceTimeout";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String EEA_USER_KEY = "EEA_USER";
    public static final String HEALTH = "health";
    public static final String INPUT_DEVICE = "inputDevice";
    public static final String IS_FROM_PLAY_STORE = "IS_FROM_PLAY_STORE";
    public static final String IS_PURCHASE_PENDING = "IS_PURCHASE_PENDING";
    public static final String IS_STATUS_CHANGED = "isStatusChanged";
    public static final String MEDIA = "media";
    public static final String NATIVE_ADS_CODE = "NATIVE_ADS_CODE";
    public static final String NOTIFICATION_ICON = "notificationIcon";
    public static final String PRIORITIZE_DEVICE = "prioritizeDevice";
    public static final String REMOVE_ADS_KEY = "REMOVE_ADS_KEY";
    public static final String RETRY_AFTER = "intervalOfConnection";
    public static final String RETRY_COUNT = "retryCount";
    public static final String SCREEN_TURNED_ON_BLUETOOTH_ON = "screenTurnedOnBluetooth";
    public static final String SORTED_LIST = "sortedList";
    public static final String TONE_OF_ALARM = "ToneOfAlarm";
    public static final String UNKNOWN = "unknown";
    public static final String WEARABLE = "wearable";
    private static final String PREF_HINT_NAME = "app_hint_data";
    private static final String PREF_NAME = "user_data";
    /**
     * Set by the first getInstance call and never replaced; the static SharedPreferences fields
     * below are filled by that same construction.
     */
    private static AppPref instance;
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences sharedPreferencesHint;
    /**
     * Each editor is reused for every write to its file; since each put is followed straight by
     * commit, no edits stay pending between calls.
     */
    private SharedPreferences.Editor edit;
    private SharedPreferences.Editor editHint;

    private AppPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();

        sharedPreferencesHint = context.getSharedPreferences(PREF_HINT_NAME, Context.MODE_PRIVATE);
        editHint = sharedPreferencesHint.edit();
    }

    /**
     * synchronized so two threads arriving first at once cannot each build an instance; the
     * context only opens the files and is not kept.
     */
    public static synchronized AppPref getInstance(Context context) {
        if (instance == null) {
            instance = new AppPref(context);
        }
        return instance;
    }

    public void clear() {
        // Removes every key from user_data, while hint flags in app_hint_data survive.
        edit.clear().commit();
    }

    public boolean getHintValue(String key, boolean defaultValue) {
        return sharedPreferencesHint.getBoolean(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        // The returned set should not be changed in place; build a new set and pass it to
        // setStringSet.
        return sharedPreferences.getStringSet(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void setHintValue(String key, boolean value) {
        // Hint flags live in their own file, so getValue with the same key reads a different,
        // unrelated value.
        editHint.putBoolean(key, value).commit();
    }

    public void setStringSet(String key, Set<String> value) {
        edit.putStringSet(key, value).commit();
    }

    public void setValue(String key, String value) {
        edit.putString(key, value).commit();
    }

    /**
     * The overload follows the default's type: getValue(RETRY_COUNT, 0) calls getInt and
     * getValue(key, 0L) calls getLong; reading a key with a type other than the one it was written
     * with throws ClassCastException.
     */
    public int getValue(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void setValue(String key, int value) {
        edit.putInt(key, value).commit();
    }

    public long getValue(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    public void setValue(String key, long value) {
        edit.putLong(key, value).commit();
    }

    public boolean getValue(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setValue(String key, boolean value) {
        edit.putBoolean(key, value).commit();
    }

    public float getValue(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * Floats are a separate stored type, so a value saved with setValue(key, 1f) must be read back
     * with a float default such as 0f.
     */
    public void setValue(String key, float value) {
        edit.putFloat(key, value).commit();
    }
}
