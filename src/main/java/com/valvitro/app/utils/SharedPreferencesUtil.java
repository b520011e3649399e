/*
 * Wraps SharedPreferences with typed setters and getters, each in one form that uses the default
 * file DEFAULE_TABLE_NAME and one that takes a file name. Every call resolves the file through the
 * application context in private mode, and the platform returns the same cached instance per name,
 * so all methods for one file share its in-memory values. Setters write with apply on API 9 and
 * later and with commit below that, while the clear methods always commit. Getters return the
 * caller's default when a key is missing; getSharedPreferencesString and getSharedPreferencesInt
 * use null and -1 instead.
 */
package com.valvitro.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Silences lint's new-API warning for apply, which every method here guards with an SDK_INT >= 9
 * check.
 */
@SuppressLint("NewApi")
public class SharedPreferencesUtil {

    private static final String DEFAULE_TABLE_NAME = "eye_data";

    /**
     * Private shortcut for the default file, used by every overload that takes no file name.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, DEFAULE_TABLE_NAME);
    }

    public static SharedPreferences getSharedPreferences(Context context,
                                                         String sp_name) {
        // Going through the application context keeps an Activity from being held by the returned
        // object, and the same name always maps to the same file.
        return context.getApplicationContext().getSharedPreferences(sp_name,
                Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in the default file, not only the ones this class wrote.
     */
    public static void clearSharedPreferences(Context context) {
        clearSharedPreferences(context, DEFAULE_TABLE_NAME);
    }

    /**
     * commit writes synchronously, so the removal reaches disk before this returns unless commit
     * reports failure.
     */
    public static void clearSharedPreferences(Context context, String sp_name) {
        context.getApplicationContext().getSharedPreferences(sp_name, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    public static void setSharedPreferences(Context context, String key,
                                            int value) {
        // apply updates memory at once and writes to disk in the background, so a get straight
        // afterwards sees the new value; commit, the only choice before API 9, writes on the
        // calling thread.
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context).edit().putInt(key, value)
                    .apply();
        } else {
            getSharedPreferences(context).edit().putInt(key, value)
                    .commit();
        }
    }

    /**
     * In the named-file variants the first String is the file name and the second the key, so
     * swapping them writes to a different file.
     */
    public static void setSharedPreferences(Context context, String sp_name,
                                            String key, int value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, sp_name).edit().putInt(key, value)
                    .apply();
        } else {
            getSharedPreferences(context, sp_name).edit().putInt(key, value)
                    .commit();
        }
    }

    /**
     * Overloads are chosen by the static type of the value: passing 5 picks the int version and 5L
     * the long one. The getter must match, since reading an int key with getLong throws
     * ClassCastException.
     */
    public static void setSharedPreferences(Context context, String key,
                                            long value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context).edit().putLong(key, value)
                    .apply();
        } else {
            getSharedPreferences(context).edit().putLong(key, value)
                    .commit();
        }
    }

    public static void setSharedPreferences(Context context, String sp_name,
                                            String key, long value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, sp_name).edit().putLong(key, value)
                    .apply();
        } else {
            getSharedPreferences(context, sp_name).edit().putLong(key, value)
                    .commit();
        }
    }

    /**
     * SharedPreferences treats a null value as removing the key.
     */
    public static void setSharedPreferences(Context context, String key,
                                            String value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context).edit().putString(key, value)
                    .apply();
        } else {
            getSharedPreferences(context).edit().putString(key, value)
                    .commit();
        }
    }

    public static void setSharedPreferences(Context context, String sp_name,
                                            String key, String value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, sp_name).edit().putString(key, value)
                    .apply();
        } else {
            getSharedPreferences(context, sp_name).edit().putString(key, value)
                    .commit();
        }
    }

    public static void setSharedPreferences(Context context, String key,
                                            boolean value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context).edit().putBoolean(key, value)
                    .apply();
        } else {
            getSharedPreferences(context).edit().putBoolean(key, value)
                    .commit();
        }
    }

    public static void setSharedPreferences(Context context, String sp_name,
                                            String key, boolean value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, sp_name).edit()
                    .putBoolean(key, value).apply();
        } else {
            getSharedPreferences(context, sp_name).edit()
                    .putBoolean(key, value).commit();
        }
    }

    public static void setSharedPreferences(Context context, String key,
                                            float value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context).edit().putFloat(key, value)
                    .apply();
        } else {
            getSharedPreferences(context).edit().putFloat(key, value)
                    .commit();
        }
    }

    public static void setSharedPreferences(Context context, String sp_name,
                                            String key, float value) {
        if (Build.VERSION.SDK_INT >= 9) {
            getSharedPreferences(context, sp_name).edit().putFloat(key, value)
                    .apply();
        } else {
            getSharedPreferences(context, sp_name).edit().putFloat(key, value)
                    .commit();
        }
    }

    /**
     * Each getter returns defValue when the key is absent; if the key is stored under another
     * type, the platform throws ClassCastException.
     */
    public static long getSharedPreferencesValue(Context context, String key,
                                                 long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    public static long getSharedPreferencesValue(Context context,
                                                 String sp_name, String key, long defValue) {
        return getSharedPreferences(context, sp_name).getLong(key, defValue);
    }

    public static boolean getSharedPreferencesValue(Context context,
                                                    String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public static boolean getSharedPreferencesValue(Context context,
                                                    String sp_name, String key, boolean defValue) {
        return getSharedPreferences(context, sp_name).getBoolean(key, defValue);
    }

    public static int getSharedPreferencesValue(Context context, String key,
                                                int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static int getSharedPreferencesValue(Context context,
                                                String sp_name, String key, int defValue) {
        return getSharedPreferences(context, sp_name).getInt(key, defValue);
    }

    public static float getSharedPreferencesValue(Context context, String key,
                                                  float defValue) {
        return getSharedPreferences(context).getFloat(key, defValue);
    }

    public static float getSharedPreferencesValue(Context context,
                                                  String sp_name, String key, float defValue) {
        return getSharedPreferences(context, sp_name).getFloat(key, defValue);
    }

    public static String getSharedPreferencesValue(Context context, String key,
                                                   String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public static String getSharedPreferencesValue(Context context,
                                                   String sp_name, String key, String defValue) {
        return getSharedPreferences(context, sp_name).getString(key, defValue);
    }

    /**
     * Gives the same result as the boolean getSharedPreferencesValue for the default file.
     */
    public static boolean getSharedPreferencesBoolean(Context context,
                                                      String key, boolean defaultValue) {
        return getSharedPreferences(context).getBoolean(key, defaultValue);
    }

    /**
     * Returns null when the key is absent, so callers must check the result before using it.
     */
    public static String getSharedPreferencesString(Context context, String key) {
        return getSharedPreferencesString(getSharedPreferences(context), key);
    }

    public static String getSharedPreferencesString(
            SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.getString(key, null);
    }

    /**
     * A missing key reads as -1, so a stored -1 cannot be told apart from an absent key.
     */
    public static int getSharedPreferencesInt(
            SharedPreferences sharedPreferences, String key) {
        return sharedPreferences.getInt(key, -1);
    }

    public static int getSharedPreferencesInt(Context context, String key) {
        return getSharedPreferences(context).getInt(key, -1);
    }

    /**
     * Takes an already resolved SharedPreferences, for example one from
     * getSharedPreferences(context, name), and writes one int the same way as the other setters.
     */
    public static void setSharedPreferences(SharedPreferences sp, String key,
                                            int value) {
        if (Build.VERSION.SDK_INT >= 9) {
            sp.edit().putInt(key, value).apply();
        } else {
            sp.edit().putInt(key, value).commit();
        }
    }

}
