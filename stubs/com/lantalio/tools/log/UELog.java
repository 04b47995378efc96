/** Stand-in for the host's user-event log (com.lantalio.tools.log): writes to the Android log. */
package com.lantalio.tools.log;

import android.content.Context;
import android.util.Log;

public class UELog {

    public UELog(Context context) {
    }

    public void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
