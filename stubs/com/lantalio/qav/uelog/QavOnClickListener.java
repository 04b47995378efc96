/** Stand-in for the host's click-logging wrapper (com.lantalio.qav.uelog): sets the listener, logs nothing. */
package com.lantalio.qav.uelog;

import android.view.View;

public class QavOnClickListener {

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
