/** Stand-in for the host app's activity/fragment interface (com.lantalio.patch), written from the module's calls. */
package com.lantalio.patch;

import android.app.Activity;
import android.os.Bundle;

public interface IBaseActFrag {
    void qStartActivity(Class<? extends Activity> cls, Bundle b);
}
