/** Stand-in for the host app's swipe-back base activity (com.lantalio.patch), written from the module's calls. */
package com.lantalio.patch;

public class BaseFlipActivity extends BaseActivity {
    protected FlipActivityHelper flipActivityHelper = new FlipActivityHelper();
}
