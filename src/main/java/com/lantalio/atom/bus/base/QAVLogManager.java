/*
 * Writes an info log line from the caller context's simple class name, a label and an event.
 */
package com.lantalio.atom.bus.base;

import android.content.Context;

import com.lantalio.tools.log.QLog;

public class QAVLogManager {

    public static void log(Context context, String label, String event) {
        QLog.i("QAVLog " + context.getClass().getSimpleName() + " " + label + " " + event);
    }
}
