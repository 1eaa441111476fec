/*
 * Process-wide wrapper around one private preferences file that holds Boolean and String values.
 * The first context passed to getInstances creates the instance through its application context,
 * and later contexts are ignored.
 */
package com.soltedex.mobile.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 登录状态等本地数据的存取
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";
    private static SharedPreferencesUtils instances;
    private final SharedPreferences sharedPreferences;

    private SharedPreferencesUtils(Context context) {
        sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtils getInstances(Context context) {
        if (instances == null) {
            instances = new SharedPreferencesUtils(context);
        }
        return instances;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any value that is not a Boolean is cast to String, so only Booleans, Strings or null
            // can be stored.
            editor.putString(key, (String) value);
        }
        // apply updates the values in memory at once and writes them to disk in the background.
        editor.apply();
    }

    /**
     * 取出保存的值，没有时返回默认值，类型与默认值相同
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        }
        // A null default is not a Boolean, so the key is read as a string and null comes back when
        // it is absent.
        return sharedPreferences.getString(key, (String) defaultObject);
    }

    public boolean contain(String key) {
        return sharedPreferences.contains(key);
    }
}
