/*
 * A vertical row that shows one coach line. The top line holds the departure and arrival stations
 * joined by an arrow, with the price beside them. Beneath it are the first run, last run and
 * interval. The view tree is built in code in the constructor, and setData only fills the three
 * text views.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.common.StringUtil;
import com.lantalio.atom.bus.common.UIUtil;
import com.lantalio.atom.bus.model.response.BusLineCommon;
import com.lantalio.atom.bus.model.response.BusOrderSubmitResult;

public class AirportBusItemView extends LinearLayout {
    private TextView tvStations;
    private TextView tvPrice;
    private TextView tvTimes;

    public AirportBusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = UIUtil.dip2px(10);
        setPadding(padding, padding, padding, padding);

        LinearLayout top = new LinearLayout(context);
        tvStations = newText(context, 16, R.color.atom_bus_color_black);
        // Width 0 with weight 1 lets the station text take all the space the price leaves, which
        // keeps the price at the right edge.
        top.addView(tvStations, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        tvPrice = newText(context, 16, R.color.atom_bus_color_orange);
        top.addView(tvPrice);
        addView(top);

        tvTimes = newText(context, 13, R.color.atom_bus_color_gray);
        tvTimes.setPadding(0, padding / 2, 0, 0);
        addView(tvTimes);
    }

    private TextView newText(Context context, int sizeDip, int colorRes) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDip);
        tv.setTextColor(getResources().getColor(colorRes));
        return tv;
    }

    public void setData(BusLineCommon.CoachLine coachLine) {
        BusOrderSubmitResult.Coach coach = coachLine.coach;
        tvStations.setText(coach.depStation + StringUtil.getArrowString() + coach.arrStation);
        tvPrice.setText("¥" + coach.price);
        // The times line is shown or hidden on every call, so a reused view never keeps an earlier
        // coach's times.
        if (coach.extraData != null) {
            tvTimes.setText("首班 " + coach.extraData.beginTime + "  末班 " + coach.extraData.endTime
                    + "  间隔 " + coach.extraData.interval);
            tvTimes.setVisibility(VISIBLE);
        } else {
            tvTimes.setVisibility(GONE);
        }
    }
}
