/** Stand-in for the host's debug log (com.lantalio.tools.log): writes to the Android log. */
package com.lantalio.tools.log;

import android.util.Log;

public class QLog {

    private static final String TAG = "QLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }
}
