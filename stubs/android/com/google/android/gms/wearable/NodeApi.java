/*
 * Stand-in for Google Play services' NodeApi (stubs/, see README): the nodes of a client are the
 * other connected clients of the in-process data layer.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class NodeApi {

    public interface NodeListener {
        void onPeerConnected(Node peer);

        void onPeerDisconnected(Node peer);
    }

    /**
     * Unlike the real result, which as a Result also has getStatus, this one carries only the node
     * list.
     */
    public static class GetConnectedNodesResult {
        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        List<Node> nodes = new ArrayList<Node>();
        if (client.isConnected()) {
            for (GoogleApiClient peer : client.getPeers()) {
                nodes.add(peer.getLocalNode());
            }
        }
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult(nodes));
    }

    public void addListener(GoogleApiClient client, NodeListener listener) {
        client.nodeListeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, NodeListener listener) {
        client.nodeListeners.remove(listener);
    }
}
