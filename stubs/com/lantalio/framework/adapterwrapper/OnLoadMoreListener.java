/** Stand-in for the host framework's load-more listener (com.lantalio.framework.adapterwrapper). */
package com.lantalio.framework.adapterwrapper;

import android.widget.AdapterView;

public interface OnLoadMoreListener {
    void onLoad(AdapterView<?> v);
}
