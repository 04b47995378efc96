/*
 * Builds a share URI whose title, content and url query parameters are each Uri-encoded. It passes
 * that URI to SchemeDispatcher, with the icon bitmap in a Bundle under the key "icon". A single
 * shared instance is exposed through getInstance.
 */
package com.lantalio.atom.bus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.lantalio.core.basectx.SchemeDispatcher;

public class SchemeRequestHelper {
    private static final SchemeRequestHelper INSTANCE = new SchemeRequestHelper();

    public static SchemeRequestHelper getInstance() {
        return INSTANCE;
    }

    public void sendCommonShareScheme(Context context, String title, String content, String url, Bitmap icon) {
        String scheme = "qunaraphone://share?title=" + Uri.encode(title) + "&content=" + Uri.encode(content)
                + "&url=" + Uri.encode(url);
        Bundle bundle = new Bundle();
        bundle.putParcelable("icon", icon);
        SchemeDispatcher.sendScheme(context, scheme, bundle);
    }
}
