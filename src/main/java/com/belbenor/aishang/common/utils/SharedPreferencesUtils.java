/*
 * Reads and writes single values in the app's private preferences file. Both sides pick the typed
 * accessor by the runtime class of the object passed. So a value must be read with a default of
 * the same type it was stored with.
 */
package com.belbenor.aishang.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and logged-in user (uid, uname, uimg, uphone, upassword, ...), in one
 * preferences file. A value is stored with the type of the object given; it is read with the type
 * of the default.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Types not listed are stored as their toString text, e.g. a Double 1.5 becomes "1.5";
            // a null stores a null string, which removes the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value.
        editor.apply();
    }

    /**
     * A stored value of another type than the default makes the typed getter throw
     * ClassCastException, e.g. reading a stored String with an Integer default.
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // String, null or any other default reads the string accessor, using the default's text.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    /**
     * True when no user is logged in: the stored uid is missing, empty or "0" (what logout stores).
     */
    public static boolean shouldToLogin(Context context) {
        // The "0" default makes a never-set uid count as logged out.
        String uid = (String) getParam(context, "uid", "0");
        return uid == null || uid.equals("") || uid.equals("0");
    }
}
