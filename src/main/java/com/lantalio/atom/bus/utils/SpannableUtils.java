/*
 * Appends text to a SpannableStringBuilder and applies each given span, with the same flags, to
 * exactly the newly appended range.
 */
package com.lantalio.atom.bus.utils;

import android.text.SpannableStringBuilder;

public class SpannableUtils {

    public static void appendStringWithSpans(SpannableStringBuilder builder, String text, int flags, Object... spans) {
        int start = builder.length();
        builder.append(text);
        for (Object span : spans) {
            builder.setSpan(span, start, builder.length(), flags);
        }
    }
}
