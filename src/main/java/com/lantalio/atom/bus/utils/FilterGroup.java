/*
 * Holds one filter category: a title, whether several choices may be picked, the full list of
 * choices and the subset currently selected. Selection is loaded from a separator-joined string of
 * values and written back as a comma-joined string, in the order of choices rather than the order
 * of selection.
 */
package com.lantalio.atom.bus.utils;

import android.text.TextUtils;

import com.lantalio.atom.bus.model.response.DisplayAndValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class FilterGroup {
    public final String title;
    public final boolean multi;
    public final List<DisplayAndValue> choices = new ArrayList<DisplayAndValue>();
    public final List<DisplayAndValue> selected = new ArrayList<DisplayAndValue>();

    public FilterGroup(String title, boolean multi) {
        this.title = title;
        this.multi = multi;
    }

    public void setSelectedByExpression(String expression, String separator) {
        selected.clear();
        if (TextUtils.isEmpty(expression)) {
            return;
        }
        // Pattern.quote makes the separator match literally, so "|" or "." splits as a plain
        // character. Values that match no choice are dropped.
        List<String> values = Arrays.asList(expression.split(Pattern.quote(separator)));
        for (DisplayAndValue choice : choices) {
            if (values.contains(choice.value)) {
                selected.add(choice);
            }
        }
    }

    public String getSelectedValueStr() {
        List<String> values = new ArrayList<String>();
        for (DisplayAndValue choice : choices) {
            if (selected.contains(choice)) {
                values.add(choice.value);
            }
        }
        return TextUtils.join(",", values);
    }
}
