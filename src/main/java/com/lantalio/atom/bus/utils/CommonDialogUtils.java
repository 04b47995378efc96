/*
 * Shows a simple alert with a title, a message and one confirm button that only dismisses it; the
 * resource-id overloads resolve strings through the context and funnel into the string version.
 */
package com.lantalio.atom.bus.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.lantalio.atom.bus.R;

public class CommonDialogUtils {

    public static void showAlertMessage(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.atom_bus_sure, null).create().show();
    }

    public static void showAlertMessage(Context context, int titleId, String message) {
        showAlertMessage(context, context.getString(titleId), message);
    }

    public static void showAlertMessage(Context context, int titleId, int messageId) {
        showAlertMessage(context, context.getString(titleId), context.getString(messageId));
    }
}
