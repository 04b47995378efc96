/** Stand-in for the host app's scheme router (com.lantalio.core.basectx): opens the URL with ACTION_VIEW; the host's pages are not rebuilt. */
package com.lantalio.core.basectx;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public final class SchemeDispatcher {
    private static final String TAG = "SchemeDispatcher";

    public static void sendScheme(Context context, String url) {
        sendScheme(context, url, null);
    }

    public static void sendScheme(Context context, String url, Bundle extras) {
        Intent intent = viewIntent(url, extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no page for " + url);
        }
    }

    public static void sendSchemeForResult(Activity activity, String url, int requestCode) {
        try {
            activity.startActivityForResult(viewIntent(url, null), requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no page for " + url);
        }
    }

    private static Intent viewIntent(String url, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
