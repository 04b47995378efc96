/** Stand-in for the host app's dividing line (com.lantalio.patch.view): a thin grey line unless the layout gives a background. */
package com.lantalio.patch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DividingLineView extends View {

    public DividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(0xffe5e5e5);
        }
    }
}
