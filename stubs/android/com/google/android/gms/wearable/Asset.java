/*
 * Stand-in for Google Play services' Asset (stubs/, see README): a blob carried with a data item;
 * it keeps its bytes, which DataApi.getFdForAsset gives back as a stream.
 */
package com.google.android.gms.wearable;

public class Asset {
    private final byte[] data;

    private Asset(byte[] data) {
        this.data = data;
    }

    public static Asset createFromBytes(byte[] assetData) {
        return new Asset(assetData.clone());
    }

    public byte[] getData() {
        return data;
    }
}
