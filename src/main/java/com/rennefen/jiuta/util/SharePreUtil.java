/*
 * Wraps one private SharedPreferences file; every instance opens the same file, so values written
 * through one instance are read by any other.
 */
package com.rennefen.jiuta.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写
 */
public class SharePreUtil {

    private static final String FILE_NAME = "jiuta_config";

    private SharedPreferences sp;

    public SharePreUtil(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The overload is picked by the type of the default value.
     */
    public String getValue(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setValue(String key, String value) {
        // commit writes before returning, so the value is stored by the time setValue returns.
        sp.edit().putString(key, value).commit();
    }

    public void setValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).commit();
    }

    public void remove(String key) {
        sp.edit().remove(key).commit();
    }
}
