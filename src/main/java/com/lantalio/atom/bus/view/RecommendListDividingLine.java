/*
 * A full-width view one pixel high, filled with the line colour, used as a horizontal divider. A
 * parent may replace its layout params when adding it.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.atom.bus.R;

public class RecommendListDividingLine extends View {

    public RecommendListDividingLine(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.atom_bus_color_line));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }
}
