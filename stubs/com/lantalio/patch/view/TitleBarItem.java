/**
 * Stand-in for the host app's title-bar item (com.lantalio.patch.view): an image or a text on the title bar's right.
 * The stand-in's images are plain shapes, so an image item also shows the string named like its image, if there is one.
 */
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
        int word = getResources().getIdentifier(getResources().getResourceEntryName(res), "string", getContext().getPackageName());
        if (word != 0) {
            addView(word(getResources().getString(word)));
        }
    }

    public void setTextTypeItem(String text) {
        removeAllViews();
        addView(word(text));
    }

    private TextView word(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        return tv;
    }
}
