/** Stand-in for the host app's title-bar item (com.lantalio.patch.view): an image or a text on the title bar's right. */
package com.lantalio.patch.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBarItem extends LinearLayout {

    public TitleBarItem(Context context) {
        super(context);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER);
        setPadding(pad, 0, pad, 0);
    }

    public void setImageTypeItem(int res, int unused, int paddingPx) {
        removeAllViews();
        ImageView image = new ImageView(getContext());
        image.setImageResource(res);
        image.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        addView(image, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void setTextTypeItem(String text) {
        removeAllViews();
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        addView(tv);
    }
}
