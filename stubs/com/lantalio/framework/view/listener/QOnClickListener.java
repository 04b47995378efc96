/** Stand-in for the host framework's click listener (com.lantalio.framework.view.listener). */
package com.lantalio.framework.view.listener;

import android.view.View;

public class QOnClickListener implements View.OnClickListener {

    private View.OnClickListener listener;

    public QOnClickListener() {
    }

    public QOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
