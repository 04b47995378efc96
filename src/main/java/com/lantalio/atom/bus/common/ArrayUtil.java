/*
 * Null-safe emptiness check: null and an empty collection both count as empty.
 */
package com.lantalio.atom.bus.common;

import java.util.Collection;

public class ArrayUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
