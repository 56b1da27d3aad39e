/*
 * Stand-in for Google Play services' MessageApi (stubs/, see README): sendMessage hands the bytes
 * to the MessageListeners of the connected client whose node id is named, on the main thread.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class MessageApi {

    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public static class SendMessageResult {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    /**
     * The status here only tells whether a connected peer has that node id; in the real
     * MessageApi, success means the message was queued, not that it arrived.
     */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        GoogleApiClient target = null;
        if (client.isConnected()) {
            for (GoogleApiClient peer : client.getPeers()) {
                if (peer.getLocalNode().getId().equals(nodeId))
                    target = peer;
            }
        }
        if (target != null) {
            final MessageEvent event = new MessageEvent(path, data);
            for (final MessageListener listener : target.messageListeners) {
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onMessageReceived(event);
                    }
                });
            }
        }
        return new PendingResult<SendMessageResult>(new SendMessageResult(new Status(target != null)));
    }

    public void addListener(GoogleApiClient client, MessageListener listener) {
        client.messageListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        client.messageListeners.remove(listener);
    }
}
