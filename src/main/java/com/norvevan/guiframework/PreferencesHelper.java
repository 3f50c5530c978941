/*
 * Reads and writes values in the app's default SharedPreferences, keyed either by a string
 * resource id, which is resolved through the Context and handed to the String overload, or by the
 * key string itself. Reads return whatever object is stored under the key, cast to the caller's
 * type, and writes choose the typed Editor put method from the runtime class of the value.
 */
package com.norvevan.guiframework;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import org.apache.commons.lang3.ClassUtils;

/**
 * Utility class for working with SharedPreferences.
 */

public class PreferencesHelper {
        //region Shared Preferences
    static <T> T getPreference(@NonNull Context context, @StringRes int key, T defaultValue) {
        return getPreference(context, context.getString(key), defaultValue);
    }

    @SuppressWarnings("unchecked")
    static <T> T getPreference(@NonNull Context context, @NonNull String key, T defaultValue) {
        // getAll lets one method serve every stored type, and a missing key gives null here, so
        // defaultValue is returned. The cast is unchecked, so a stored Long read as Integer fails
        // with ClassCastException at the caller's assignment.
        Object val = PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
        return val != null ? (T) val : defaultValue;
    }

    static <T> void setPreference(@NonNull Context context, @StringRes int key, @NonNull T value) {
        setPreference(context, context.getString(key), value);
    }

    static <T> void setPreference(@NonNull Context context, @NonNull String key, @NonNull T value) {
        Class clazz = value.getClass();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (ClassUtils.isPrimitiveOrWrapper(clazz)) {
            SharedPreferences.Editor editor = sp.edit();
            if(clazz.isPrimitive())
                clazz = ClassUtils.primitiveToWrapper(clazz);

            // Boolean, Integer, Float and Long are the only wrappers accepted; a Double or Short
            // value reaches the else branch and throws.
            if(Boolean.class.isAssignableFrom(clazz))
                editor.putBoolean(key,(Boolean)value);
            else if(Integer.class.isAssignableFrom(clazz))
                editor.putInt(key,(Integer)value);
            else if(Float.class.isAssignableFrom(clazz))
                editor.putFloat(key, (Float) value);
            else if(Long.class.isAssignableFrom(clazz))
                editor.putLong(key, (Long) value);
            else
                throw unsupportedType(clazz);
            // apply updates memory at once and writes to disk in the background, so a following
            // getPreference already sees the value.
            editor.apply();
        } else if (String.class.isAssignableFrom(clazz)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, (String)value);
            editor.apply();
        } else {
            throw unsupportedType(clazz);
        }
    }

    private static RuntimeException unsupportedType(Class clazz) {
        return new RuntimeException("Value type must be one of this: boolean, integer, float," +
                " long, String. Got type: " + clazz.getSimpleName());
    }
    ///endregion
}
