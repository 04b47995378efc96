/*
 * A vertical button with a 36dp Fresco image view as its icon, an optional small tag badge and a
 * centered label below. The icon and badge share a FrameLayout, so the badge, with top-right
 * gravity, is drawn over the frame's corner. imgIcon is public so callers can load images into it
 * directly instead of through setIcon.
 */
package com.lantalio.atom.bus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.common.UIUtil;

public class BizRecommedButton extends LinearLayout {
    public SimpleDraweeView imgIcon;
    private TextView tvLabel;
    private TextView tvTag;

    public BizRecommedButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = UIUtil.dip2px(8);
        setPadding(0, padding, 0, padding);

        FrameLayout iconFrame = new FrameLayout(context);
        imgIcon = new SimpleDraweeView(context);
        int iconSize = UIUtil.dip2px(36);
        // Margins of 8dp on each side and 4dp on top make the frame 52dp wide around the 36dp
        // icon. This places the top-right badge partly beside the icon rather than fully over it.
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER);
        iconParams.setMargins(padding, padding / 2, padding, 0);
        iconFrame.addView(imgIcon, iconParams);

        tvTag = new TextView(context);
        tvTag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tvTag.setTextColor(getResources().getColor(R.color.atom_bus_color_white));
        tvTag.setPadding(padding / 2, 0, padding / 2, 0);
        tvTag.setVisibility(GONE);
        iconFrame.addView(tvTag, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvLabel = new TextView(context);
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvLabel.setTextColor(getResources().getColor(R.color.atom_bus_color_black));
        tvLabel.setGravity(Gravity.CENTER);
        tvLabel.setPadding(0, padding / 2, 0, 0);
        addView(tvLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLabel(String label) {
        tvLabel.setText(label);
    }

    public void setIcon(int resId) {
        imgIcon.setImageResource(resId);
    }

    /**
     * A null or empty label hides the tag. Style 1 gives an orange background and any other value
     * gives blue.
     */
    public void setBrcTag(String label, int style) {
        if (TextUtils.isEmpty(label)) {
            tvTag.setVisibility(GONE);
            return;
        }
        tvTag.setText(label);
        tvTag.setBackgroundColor(getResources().getColor(style == 1 ? R.color.atom_bus_color_orange : R.color.atom_bus_color_blue));
        tvTag.setVisibility(VISIBLE);
    }
}
