/*
 * Supplies the arrow that separates departure from arrival in route strings.
 */
package com.lantalio.atom.bus.common;

public class StringUtil {

    public static String getArrowString() {
        return "→";
    }
}
