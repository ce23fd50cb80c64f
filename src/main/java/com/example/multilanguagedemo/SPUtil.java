/*
 * Wraps one private SharedPreferences file, "multi_language", reached through App.getInstance() on
 * every call, behind static helpers. put chooses the typed setter from the value's runtime type,
 * and get chooses the typed getter from the default's type. All writes use commit, which saves
 * synchronously and whose boolean result is ignored.
 */
package com.example.multilanguagedemo;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvadex.colorear.App;

import java.util.Map;

public class SPUtil {

    /**
     * 将key和value保存到SharedPreferences
     */
    public static void put(String key, Object object) {
        // Any other type is stored as its toString() string. A null value matches no instanceof
        // test, so it reaches toString() and throws NullPointerException.
        SharedPreferences.Editor editor = getSharePreferences().edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key,object.toString());
        }
        editor.commit();
    }

    /**
     * 根据key获取value
     */
    public static Object get(String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return getSharePreferences().getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return getSharePreferences().getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return getSharePreferences().getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return getSharePreferences().getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return getSharePreferences().getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    /**
     * 根据key删除SharedPreferences中保存的数据
     */
    public static void remove(String key) {
        SharedPreferences.Editor editor = getSharePreferences().edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 删除SharedPreferences中所有的值(键值对)
     */
    public static void clearAll() {
        // Erases every key in this one file and no other preferences.
        SharedPreferences.Editor editor = getSharePreferences().edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 判断SharedPreferences中是否包含指定的 key
     */
    public static boolean contains(String key) {
        return getSharePreferences().contains(key);
    }

    /**
     * 返回所有的键值对到map中
     */
    public static Map<String, ?> getAll() {
        return getSharePreferences().getAll();
    }

    /**
     * Every helper goes through here, so this name and mode fix the single file that all keys
     * share.
     */
    public static SharedPreferences getSharePreferences() {
        return App.getInstance().getSharedPreferences("multi_language", Context.MODE_PRIVATE);
    }
}
