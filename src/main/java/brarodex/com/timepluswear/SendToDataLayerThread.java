/*
 * Sends either a text message or a set of watch face images to every connected Wear node through a
 * GoogleApiClient. It runs on its own thread because each call blocks on await. The constructor
 * used sets send_type, which run uses to pick the path. MessageApi sends the message bytes to each
 * node at path. DataApi puts a data item at path holding the bitmaps as PNG assets, a timestamp
 * and the face XML. Results are only logged.
 */
package brarodex.com.timepluswear;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

public class SendToDataLayerThread extends Thread {
	String message;
	String path;
	GoogleApiClient googleClient;
	String send_type;
	Watch_Face_Item WFI;

	// Constructor for sending information to the Data Layer
	SendToDataLayerThread(String p, String msg) {
		path = p;
		message = msg;
	}

	// Constructor for sending information to the Data Layer
	SendToDataLayerThread(String p, String msg, GoogleApiClient googleClient) {
		path = p;
		message = msg;
		this.googleClient = googleClient;
		// send_type selects the branch in run, and the match ignores case.
		send_type = "msg";
	}

	// Constructor for sending information to the Data Layer
	SendToDataLayerThread(String p, Watch_Face_Item WFI, GoogleApiClient googleClient) {
		path = p;
		this.WFI = WFI;
		this.googleClient = googleClient;
		send_type = "wfi";
	}

	@Override
	public void run() {
		// Blocks until the node list arrives; await must not be called on the main thread, which
		// is why this work runs in a Thread.
		NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleClient).await();

		try {
			// A message is sent to each node separately. For images, the same data item is put
			// once for each connected node, at the same path.
			for (Node node : nodes.getNodes()) {

				if(send_type.equalsIgnoreCase("msg")) {
					MessageApi.SendMessageResult result = Wearable.MessageApi
							.sendMessage(googleClient, node.getId(), path,
									message.getBytes()).await();
					if (result.getStatus().isSuccess()) {
						Log.v("myTag", "Message: {" + message + "} sent to: " + node.getDisplayName());
					} else {
						Log.v("myTag", "ERROR: failed to send Message");
					}

				}else if(send_type.equalsIgnoreCase("wfi")){
					PutDataMapRequest dataMap = PutDataMapRequest.create(path);
					// toAsset turns a null bitmap into a null asset.
					dataMap.getDataMap().putAsset("bg" ,toAsset(WFI.getBmap_bg()));
					dataMap.getDataMap().putAsset("h" ,toAsset(WFI.getBmap_h()));
					dataMap.getDataMap().putAsset("m", toAsset(WFI.getBmap_m()));
					dataMap.getDataMap().putAsset("s",toAsset(WFI.getBmap_s()));

					dataMap.getDataMap().putAsset("ch" ,toAsset(WFI.getBmap_ch()));
					dataMap.getDataMap().putAsset("cm", toAsset(WFI.getBmap_cm()));
					dataMap.getDataMap().putAsset("cs", toAsset(WFI.getBmap_cs()));
					dataMap.getDataMap().putAsset("b", toAsset(WFI.getBmap_b()));
					dataMap.getDataMap().putAsset("t", toAsset(WFI.getBmap_t()));


					// add a current timestamp to ensure that the OnDataChanged() is
					// always called
					dataMap.getDataMap().putLong("time", new Date().getTime());
					dataMap.getDataMap().putString("xml_str", WFI.xml_str);

					PutDataRequest request = dataMap.asPutDataRequest();

					// send the data to the wearable
					PendingResult<DataApi.DataItemResult> pendingResult = Wearable.DataApi
							.putDataItem(googleClient, request);

					// log the status of the operation
					pendingResult
							.setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
								@Override
								public void onResult(final DataApi.DataItemResult dataItemResult) {
									Log.v("TAG", "Sending image was successful: "
											+ dataItemResult.getStatus()
											.isSuccess());
								}
							});

				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Encodes the bitmap as PNG, which is lossless, so the quality value 100 has no effect. A null
	 * bitmap gives null.
	 */
	private static Asset toAsset(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream byteStream = null;
		try {
			byteStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
			return Asset.createFromBytes(byteStream.toByteArray());
		} finally {
			if (null != byteStream) {
				try {
					byteStream.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
