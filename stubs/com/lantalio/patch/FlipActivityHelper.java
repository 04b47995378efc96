/** Stand-in for the host app's swipe-back helper (com.lantalio.patch); the swipe-back gesture is not rebuilt. */
package com.lantalio.patch;

public class FlipActivityHelper {
    public void setCanFlip(boolean canFlip) {
    }
}
