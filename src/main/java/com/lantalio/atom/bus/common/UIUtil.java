/*
 * Static helpers that reach resources and pixel conversion through the application context, plus
 * posting runnables to and cancelling them on the main thread.
 */
package com.lantalio.atom.bus.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.lantalio.atom.bus.base.BitmapHelper;
import com.lantalio.core.basectx.application.QApplication;

public class UIUtil {
    /**
     * Bound to the main looper at class load, so postToMain runs work on the UI thread whichever
     * thread calls it.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return QApplication.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Delegates to BitmapHelper; e.g. 10dp at density 3.0 gives 30px.
     */
    public static int dip2px(float dip) {
        return BitmapHelper.dip2px(getContext(), dip);
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return getResources().getColorStateList(resId);
    }

    public static Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public static void postToMain(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    /**
     * Cancels every pending post of this same Runnable instance, so callers must keep the
     * reference they posted.
     */
    public static void removeFromMain(Runnable runnable) {
        MAIN_HANDLER.removeCallbacks(runnable);
    }
}
