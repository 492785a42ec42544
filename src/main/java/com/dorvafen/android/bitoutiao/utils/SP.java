/*
 * Wraps one private SharedPreferences file. It has fixed keys for the login token and the liked-id
 * list, plus put and get methods that dispatch on the value's runtime type. Every write uses
 * apply, which writes to disk in the background but is visible to later reads at once. The liked
 * ids live in one comma-joined string: getFabulous splits it, and setFabulous and removeFabulous
 * rewrite it whole.
 */
package com.dorvafen.android.bitoutiao.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvafen.android.bitoutiao.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * SharedPreferences: the login token, the liked headline ids and typed values.
 */
public class SP {
    private static final String FILE_NAME = "bitoutiao";
    private static final String TOKEN = "token";
    private static final String FABULOUS = "fabulous";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getToken(Context context) {
        // A missing token reads as an empty string, not null.
        return sp(context).getString(TOKEN, "");
    }

    public static void setToken(Context context, String token) {
        sp(context).edit().putString(TOKEN, token).apply();
    }

    public static void clearData(String[] keys) {
        // Uses App.context rather than a passed context, and removes all the keys in a single
        // apply.
        SharedPreferences.Editor editor = sp(App.context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * The value's type picks how it is stored; get must be given a default of the same type.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, including null, is stored as its String.valueOf text, so a null
            // value becomes the string "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // The default's type picks the getter. Reading a key with a default of a different type
        // than the one it was put with throws ClassCastException; for example, put 5 and then get
        // with 5L.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Strings and all other types are read as strings, and a null default stays null rather
        // than becoming "null".
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    /**
     * 点赞的快讯id
     */
    public static List<String> getFabulous(Context context) {
        String ids = sp(context).getString(FABULOUS, "");
        List<String> list = new ArrayList<>();
        // The empty check matters because splitting "" would yield one empty id instead of an
        // empty list.
        if (!TextUtils.isEmpty(ids)) {
            // Arrays.asList returns a fixed-size list, so it is copied into the ArrayList, which
            // setFabulous and removeFabulous then modify.
            list.addAll(Arrays.asList(ids.split(",")));
        }
        return list;
    }

    public static void setFabulous(Context context, String id) {
        List<String> list = getFabulous(context);
        // Duplicates are skipped, so liking twice stores the id once. For example, "3,7" plus 7
        // stays "3,7", while plus 9 gives "3,7,9".
        if (!list.contains(id)) {
            list.add(id);
        }
        sp(context).edit().putString(FABULOUS, TextUtils.join(",", list)).apply();
    }

    public static void removeFabulous(Context context, String id) {
        List<String> list = getFabulous(context);
        // Removes the first equal string. A missing id leaves the list unchanged, and it is
        // written back as it was.
        list.remove(id);
        sp(context).edit().putString(FABULOUS, TextUtils.join(",", list)).apply();
    }
}
