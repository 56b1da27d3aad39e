/*
 * Stand-in for Google Play services' DataMap (stubs/, see README): the typed values of a data
 * item, by key.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void putAsset(String key, Asset value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public Asset getAsset(String key) {
        return (Asset) values.get(key);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }
}
