/** Stand-in for the host app's page-state helper (com.lantalio.patch.util): shows the view of one state and hides the others. */
package com.lantalio.patch.util;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

public class BusinessStateHelper {
    private final Activity activity;
    private final View content;
    private final View loading;
    private final View netFailed;
    private final View filterFailed;
    private final View loadingHasList;
    private final View other;
    private final View loginError;

    public BusinessStateHelper(Activity activity, View content, View loading, View netFailed) {
        this(activity, content, loading, netFailed, null, null, null, null);
    }

    public BusinessStateHelper(Activity activity, View content, View loading, View netFailed, View loginError) {
        this(activity, content, loading, netFailed, null, null, null, loginError);
    }

    public BusinessStateHelper(Activity activity, View content, View loading, View netFailed, View filterFailed,
                               View loadingHasList, View other, View loginError) {
        this.activity = activity;
        this.content = content;
        this.loading = loading;
        this.netFailed = netFailed;
        this.filterFailed = filterFailed;
        this.loadingHasList = loadingHasList;
        this.other = other;
        this.loginError = loginError;
    }

    /** 1 content, 2 search failed, 3 network failed, 4 network error over the list, 5 loading, 6 loading over the list, 7 other. */
    public void setViewShown(int state) {
        show(content, state == 1 || state == 4 || state == 6);
        show(filterFailed, state == 2);
        show(netFailed, state == 3);
        show(loading, state == 5);
        show(loadingHasList, state == 6);
        show(other, state == 7);
        show(loginError, false);
        if (state == 4) {
            Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
        }
    }

    private static void show(View v, boolean shown) {
        if (v != null) {
            v.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
