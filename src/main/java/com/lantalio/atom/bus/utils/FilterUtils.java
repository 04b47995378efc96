/*
 * Builds filter UI from a FilterGroup. fillFilterGroup resets the group's choices from a list and
 * clears any selection, and initFilterCheckBoxes appends a title and a grid of check boxes to a
 * container. Each box starts checked only if its choice is in group.selected. Its listener then
 * keeps that list in step as the user taps, and allows only one choice when the group is not
 * multi.
 */
package com.lantalio.atom.bus.utils;

import android.content.Context;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.common.UIUtil;
import com.lantalio.atom.bus.model.response.DisplayAndValue;

import java.util.ArrayList;
import java.util.List;

public class FilterUtils {

    /**
     * A null list leaves the group with no choices. Selection is cleared either way, so call
     * setSelectedByExpression after this, not before.
     */
    public static void fillFilterGroup(FilterGroup group, List<DisplayAndValue> items) {
        group.choices.clear();
        group.selected.clear();
        if (items != null) {
            group.choices.addAll(items);
        }
    }

    public static void initFilterCheckBoxes(Context context, final FilterGroup group, int columns, LinearLayout container) {
        int padding = UIUtil.dip2px(10);
        TextView title = new TextView(context);
        title.setText(group.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        title.setTextColor(context.getResources().getColor(R.color.atom_bus_color_gray));
        title.setPadding(padding, padding, padding, padding / 2);
        container.addView(title);

        final List<CheckBox> boxes = new ArrayList<CheckBox>();
        LinearLayout row = null;
        for (int i = 0; i < group.choices.size(); i++) {
            // A new horizontal row opens every columns choices: with columns 3, choices 0, 3 and 6
            // open rows, so 7 choices give rows of 3, 3 and 1. columns must be non-zero, or the
            // modulo throws ArithmeticException.
            if (i % columns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(padding, 0, padding, 0);
                container.addView(row);
            }
            final DisplayAndValue choice = group.choices.get(i);
            final CheckBox box = new CheckBox(context);
            box.setText(choice.display);
            box.setTextColor(context.getResources().getColor(R.color.atom_bus_color_black));
            box.setChecked(group.selected.contains(choice));
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        group.selected.remove(choice);
                        return;
                    }
                    // For a single-choice group, unchecking the other boxes fires their own
                    // listeners, which remove their choices. The list is also cleared outright
                    // before this choice is added.
                    if (!group.multi) {
                        group.selected.clear();
                        for (CheckBox other : boxes) {
                            if (other != box) {
                                other.setChecked(false);
                            }
                        }
                    }
                    group.selected.add(choice);
                }
            });
            boxes.add(box);
            // Zero width with weight 1 gives each box in a row an equal share, so in a short last
            // row the remaining boxes stretch to fill it.
            row.addView(box, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
