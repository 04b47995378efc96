/*
 * Process-wide singleton holding arbitrary objects by string key in an unsynchronized HashMap; a
 * missing key returns null and a repeated key replaces the earlier value.
 */
package com.lantalio.atom.bus.common;

import java.util.HashMap;
import java.util.Map;

public class StoreManager {
    private static final StoreManager INSTANCE = new StoreManager();

    private final Map<String, Object> store = new HashMap<String, Object>();

    public static StoreManager getInstance() {
        return INSTANCE;
    }

    public void put(String key, Object value) {
        store.put(key, value);
    }

    public Object get(String key) {
        return store.get(key);
    }
}
