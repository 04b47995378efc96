/** Stand-in for the host's list-click-logging wrapper (com.lantalio.qav.uelog): sets the listener, logs nothing. */
package com.lantalio.qav.uelog;

import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

public class QavListListener {

    public static void setOnItemClickListener(AdapterView<?> view, AdapterView.OnItemClickListener listener) {
        view.setOnItemClickListener(listener);
    }

    public static void setOnItemClickListener(PullToRefreshAdapterViewBase<?> view, AdapterView.OnItemClickListener listener) {
        view.getRefreshableView().setOnItemClickListener(listener);
    }
}
