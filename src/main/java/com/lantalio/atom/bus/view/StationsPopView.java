/*
 * A small label with white text on blue, built in code, with 6dp side padding and half that
 * vertically. setData only replaces its text with the given station name.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.common.UIUtil;

public class StationsPopView extends TextView {

    public StationsPopView(Context context) {
        super(context);
        int padding = UIUtil.dip2px(6);
        setPadding(padding, padding / 2, padding, padding / 2);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setTextColor(getResources().getColor(R.color.atom_bus_color_white));
        setBackgroundColor(getResources().getColor(R.color.atom_bus_color_blue));
    }

    public void setData(String stationName) {
        setText(stationName);
    }
}
