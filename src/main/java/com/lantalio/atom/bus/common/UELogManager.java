/*
 * Singleton that records UI events as log lines: clicks with the view's simple class name and
 * numeric id, other events as the given text.
 */
package com.lantalio.atom.bus.common;

import android.view.View;

import com.lantalio.tools.log.QLog;

public class UELogManager {
    private static final UELogManager INSTANCE = new UELogManager();

    public static UELogManager getInstance() {
        return INSTANCE;
    }

    public void onClick(View v) {
        QLog.i("UELog click: " + v.getClass().getSimpleName() + " " + v.getId());
    }

    public void upload(String event) {
        QLog.i("UELog event: " + event);
    }
}
