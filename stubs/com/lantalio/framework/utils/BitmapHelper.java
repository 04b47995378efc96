/** Stand-in for the host framework's bitmap and size helper (com.lantalio.framework.utils). */
package com.lantalio.framework.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lantalio.core.basectx.application.QApplication;

public class BitmapHelper {

    public static int dip2px(float dip) {
        Context context = QApplication.getContext();
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return (int) (dip * res.getDisplayMetrics().density + 0.5f);
    }

    public static int px(float dip) {
        return dip2px(dip);
    }

    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapFactory.decodeResource(res, id);
    }
}
