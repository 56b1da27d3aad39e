/*
 * Stand-in for Google Play services' GoogleApiClient (stubs/, see README). The real client talks
 * to the Play services app and, through it, to the watch over Bluetooth; neither exists here. This
 * one carries the Wearable data layer inside the process: every connected client is a node, the
 * nodes of a client are the other connected clients, and messages and data items reach the
 * listeners that the receiving clients added. connect() reports onConnected on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private static final List<GoogleApiClient> connectedClients = new CopyOnWriteArrayList<GoogleApiClient>();
    private static final AtomicInteger nodeCount = new AtomicInteger();

    public final List<DataApi.DataListener> dataListeners = new CopyOnWriteArrayList<DataApi.DataListener>();
    public final List<MessageApi.MessageListener> messageListeners = new CopyOnWriteArrayList<MessageApi.MessageListener>();
    public final List<NodeApi.NodeListener> nodeListeners = new CopyOnWriteArrayList<NodeApi.NodeListener>();

    private final Node node;
    private final List<ConnectionCallbacks> callbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.node = new Node("node" + nodeCount.incrementAndGet(), context.getPackageName());
        this.callbacks = callbacks;
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
            this.context = context;
        }

        /** The in-process data layer serves every API, so nothing needs to be kept. */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        /** Connecting in-process never fails, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    public void connect() {
        if (isConnected())
            return;
        for (GoogleApiClient peer : connectedClients) {
            peer.notifyPeer(node, true);
        }
        connectedClients.add(this);
        post(new Runnable() {
            @Override
            public void run() {
                if (!isConnected())
                    return;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        if (connectedClients.remove(this)) {
            for (GoogleApiClient peer : connectedClients) {
                peer.notifyPeer(node, false);
            }
        }
    }

    public boolean isConnected() {
        return connectedClients.contains(this);
    }

    public Node getLocalNode() {
        return node;
    }

    /** The other connected clients, as the nodes this client can reach. */
    public List<GoogleApiClient> getPeers() {
        List<GoogleApiClient> peers = new ArrayList<GoogleApiClient>(connectedClients);
        peers.remove(this);
        return peers;
    }

    public static List<GoogleApiClient> getConnectedClients() {
        return new ArrayList<GoogleApiClient>(connectedClients);
    }

    /** Runs a delivery to this client's listeners on the main thread, where the real one calls them. */
    public void post(Runnable delivery) {
        mainHandler.post(delivery);
    }

    private void notifyPeer(final Node peer, final boolean connected) {
        for (final NodeApi.NodeListener listener : nodeListeners) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (connected)
                        listener.onPeerConnected(peer);
                    else
                        listener.onPeerDisconnected(peer);
                }
            });
        }
    }
}
