/** Stand-in for the host framework's tab view (com.lantalio.framework.view): only its selection listener is used. */
package com.lantalio.framework.view;

import android.view.View;

public class TabCornerHost {

    public interface QOnSelectedItemListener {
        void onItemSelected(View v, int layoutId);
    }
}
