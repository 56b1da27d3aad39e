/*
 * Stand-in for Google Play services' DataApi (stubs/, see README): putDataItem hands a
 * TYPE_CHANGED event for the item to the DataListeners of every connected client, on the main
 * thread; getFdForAsset gives an asset's bytes back as a stream.
 */
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;

public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult {
        private final Status status;

        DataItemResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    public static class GetFdForAssetResult {
        private final InputStream inputStream;

        GetFdForAssetResult(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public InputStream getInputStream() {
            return inputStream;
        }
    }

    /**
     * Every put reaches the DataListeners of all connected clients, even when the DataMap is
     * unchanged, and nothing is stored; the real data layer keeps the item and reports only actual
     * changes.
     */
    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        if (!client.isConnected())
            return new PendingResult<DataItemResult>(new DataItemResult(new Status(false)));
        DataItem item = new DataItem(Uri.parse("wear://" + client.getLocalNode().getId() + request.getPath()), request.getDataMap());
        final DataEvent event = new DataEvent(DataEvent.TYPE_CHANGED, item);
        for (GoogleApiClient receiver : GoogleApiClient.getConnectedClients()) {
            for (final DataListener listener : receiver.dataListeners) {
                receiver.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDataChanged(new DataEventBuffer(Collections.singletonList(event)));
                    }
                });
            }
        }
        return new PendingResult<DataItemResult>(new DataItemResult(new Status(true)));
    }

    /**
     * The client is ignored here, so the stream comes back even when it is not connected.
     */
    public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
        return new PendingResult<GetFdForAssetResult>(new GetFdForAssetResult(new ByteArrayInputStream(asset.getData())));
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        client.dataListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        client.dataListeners.remove(listener);
    }
}
