/*
 * Stand-in for Google Play services' PutDataRequest (stubs/, see README): a path and the DataMap
 * to store there.
 */
package com.google.android.gms.wearable;

public class PutDataRequest {
    private final String path;
    private final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public String getPath() {
        return path;
    }

    DataMap getDataMap() {
        return dataMap;
    }
}
