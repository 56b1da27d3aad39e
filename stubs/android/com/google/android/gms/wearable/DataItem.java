/*
 * Stand-in for Google Play services' DataItem (stubs/, see README): wear://<node>/<path> and the
 * DataMap stored there.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {
    private final Uri uri;
    final DataMap dataMap;

    DataItem(Uri uri, DataMap dataMap) {
        this.uri = uri;
        this.dataMap = dataMap;
    }

    public Uri getUri() {
        return uri;
    }
}
