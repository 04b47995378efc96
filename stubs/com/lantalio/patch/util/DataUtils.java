/** Stand-in for the host app's preferences and image cache (com.lantalio.patch.util); the stand-in has no image cache. */
package com.lantalio.patch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.lantalio.core.basectx.application.QApplication;

public final class DataUtils {

    private static SharedPreferences prefs() {
        return QApplication.getContext().getSharedPreferences("bus_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getPreferences(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static String getPreferences(String key, String def) {
        return prefs().getString(key, def);
    }

    public static int getPreferences(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putPreferences(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putPreferences(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putPreferences(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static Bitmap getResource(String url) {
        return null;
    }
}
