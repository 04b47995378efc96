/*
 * Builds short view animations for swapping departure and arrival cities and for flipping their
 * history views, each lasting DURATION milliseconds. doChangeCityAnimation slides the two views
 * toward each other's horizontal positions while spinning the swap button a half turn.
 * doCityHistoryAnimation fades both flippers to their next child.
 */
package com.lantalio.atom.bus.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class AnimationUtil {
    private static final long DURATION = 300;

    public static void doChangeCityAnimation(View dep, View arr, View swapBtn, Animation.AnimationListener listener) {
        int[] depLocation = new int[2];
        int[] arrLocation = new int[2];
        dep.getLocationInWindow(depLocation);
        arr.getLocationInWindow(arrLocation);
        // Horizontal offset in window coordinates; e.g. dep at x=40 and arr at x=300 gives 260, so
        // dep slides right 260 and arr left 260, trading places visually.
        int distance = arrLocation[0] - depLocation[0];

        Animation depAnimation = new TranslateAnimation(0, distance, 0, 0);
        depAnimation.setDuration(DURATION);
        // Only the departure animation carries the listener, so callers get callbacks from that
        // one alone; all three share the same duration.
        depAnimation.setAnimationListener(listener);
        Animation arrAnimation = new TranslateAnimation(0, -distance, 0, 0);
        arrAnimation.setDuration(DURATION);
        // Pivot at the button's own center (0.5, 0.5 relative to self) so it turns 180 degrees in
        // place.
        Animation swapAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        swapAnimation.setDuration(DURATION);

        dep.startAnimation(depAnimation);
        arr.startAnimation(arrAnimation);
        swapBtn.startAnimation(swapAnimation);
    }

    public static void doCityHistoryAnimation(ViewFlipper dep, ViewFlipper arr) {
        flip(dep);
        flip(arr);
    }

    /**
     * Fresh in and out animations are set before showNext on each call, so the flipper cross-fades
     * from its current child to the next.
     */
    private static void flip(ViewFlipper flipper) {
        Animation in = new AlphaAnimation(0, 1);
        in.setDuration(DURATION);
        Animation out = new AlphaAnimation(1, 0);
        out.setDuration(DURATION);
        flipper.setInAnimation(in);
        flipper.setOutAnimation(out);
        flipper.showNext();
    }
}
