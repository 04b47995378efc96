/*
 * Adds no behaviour of its own and inherits the clear icon and listener forwarding from
 * ClearableEditText.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.util.AttributeSet;

public class SafeEditText extends ClearableEditText {

    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
