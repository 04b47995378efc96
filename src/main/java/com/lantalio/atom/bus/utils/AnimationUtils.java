/*
 * Thin wrapper that runs AnimationUtil's city swap animation on two text views and a swap button.
 */
package com.lantalio.atom.bus.utils;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lantalio.atom.bus.common.AnimationUtil;

public class AnimationUtils {

    public static void changeCity(TextView dep, TextView arr, View swap, Animation.AnimationListener listener) {
        AnimationUtil.doChangeCityAnimation(dep, arr, swap, listener);
    }
}
