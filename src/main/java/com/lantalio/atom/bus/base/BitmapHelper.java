/*
 * Converts density-independent pixels to physical pixels for the context's display, rounding to
 * nearest.
 */
package com.lantalio.atom.bus.base;

import android.content.Context;

public class BitmapHelper {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
