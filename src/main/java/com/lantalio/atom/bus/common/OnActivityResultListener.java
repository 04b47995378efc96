/*
 * Callback contract mirroring an activity's result delivery: request code, result code and
 * returned intent.
 */
package com.lantalio.atom.bus.common;

import android.content.Intent;

public interface OnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
