/** Stand-in for the host app's fragment launcher (com.lantalio.core.basectx.launcherfragment). */
package com.lantalio.core.basectx.launcherfragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class LauncherFragmentUtils {

    public static void startFragment(Activity activity, Class<? extends Fragment> cls, Bundle args) {
        activity.startActivity(newIntent(activity, cls, args));
    }

    public static Intent newIntent(Context context, Class<? extends Fragment> cls, Bundle args) {
        Intent intent = new Intent(context, LauncherFragmentActivity.class);
        intent.putExtra("fragment", cls.getName());
        intent.putExtra("args", args);
        return intent;
    }
}
