/** Stand-in for the host app's fragment screen (com.lantalio.core.basectx.launcherfragment): shows the fragment named by extra "fragment". */
package com.lantalio.core.basectx.launcherfragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.FrameLayout;

public class LauncherFragmentActivity extends Activity {
    private static final int CONTAINER_ID = 0x00ffff01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("fragment"),
                    getIntent().getBundleExtra("args"));
            getFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commit();
        }
    }
}
