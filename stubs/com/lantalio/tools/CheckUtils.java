/** Stand-in for the host's check helper (com.lantalio.tools). */
package com.lantalio.tools;

import java.util.Collection;

public class CheckUtils {

    public static boolean isExist(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }
}
