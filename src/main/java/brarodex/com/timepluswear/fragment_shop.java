/*
 * Runs a store of watch faces: it downloads a shop XML feed for this device, splits it into
 * <array> blocks as Watch_Item entries, fetches each entry's thumbnail into
 * Share_Data.shopFileLocation and lists them in a ListView. Tapping a row fetches that face's XML,
 * builds a Watch_Face_Item and, for owned faces, downloads its part images into
 * Share_Data.fileLocation before showing Use or Purchase buttons. Offline, the feed and per-face
 * XML saved to private storage by earlier online runs are read instead. The static watch_items,
 * SelectedWatch and WFI carry state between the async tasks, the click handlers and the Use
 * button, which hands WFI to a SendToDataLayerThread over a GoogleApiClient connected in onResume
 * and disconnected in onPause. Online work runs as two chains, DownloadShopXMLTask then
 * DownloadAsyncTask, and DownloadWatchXMLTask then DownloadImageAsyncTask, and each chain
 * dismisses the shared progressDialog when it ends, whether it succeeds, is cancelled or finds
 * nothing.
 */
package brarodex.com.timepluswear;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Implements both GoogleApiClient callback interfaces so the client built in onActivityCreated
 * reports connection results back to this fragment.
 */
public class fragment_shop extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * True while a resolution activity has been launched or a failure has no resolution; while
     * set, onResume does not call connect, and onPause clears it.
     */
    private boolean mResolvingError = false;
    GoogleApiClient googleClient;

    /**
     * Request code handed to startResolutionForResult so the resolution's result can be told apart
     * from other activity results.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;

    private final String TAG = "fragment_shop";
    Context mContext;
    ImageView imageView;
    Button btnUse, btnPur, btnDetail;
    ListView lv;

    /**
     * Index into watch_items of the last tapped row; it is static, so it outlives this fragment
     * instance along with watch_items and WFI.
     */
    public static int SelectedWatch;
    /**
     * Replaced with a new list by every convertStringToWatchItems call, so an adapter built
     * earlier keeps pointing at the older list.
     */
    public static ArrayList<Watch_Item> watch_items;
    /**
     * Face loaded by the last tap, set either by DownloadWatchXMLTask.onPostExecute or by the
     * offline branch of the row click; the Use button sends whatever it holds at the time of the
     * click.
     */
    public static Watch_Face_Item WFI;

    /**
     * Kept as a field so the WebViewClient callback in dialogWebView can dismiss the dialog that
     * hosts it.
     */
    Dialog dialog;

    /**
     * Remembered so onActivityCreated starts a new feed download only when none exists or the
     * previous one has finished.
     */
    DownloadShopXMLTask Task_DSXML = null;

    @Override
    public void onResume() {

        // googleClient is built in onActivityCreated, which the fragment lifecycle runs before
        // onResume, so it exists here.
        if (!mResolvingError)
            googleClient.connect();

        super.onResume();
    }

    @Override
    public void onPause() {

        googleClient.disconnect();
        // A failed connection is tried again at the next resume, also after its resolution.
        mResolvingError = false;

        super.onPause();
    }

    public fragment_shop() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    /**
     * Wires the views and buttons, builds googleClient, then either fills the list from the cached
     * feed when offline or starts the feed download when online; the click handlers read the
     * statics at click time, not at setup.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.v(TAG, "onActivityCreated(...)");

        mContext = this.getActivity().getApplicationContext();

        MacAddress MA = new MacAddress(mContext);
        MA.XMLStartupChecking();
        Log.v(TAG, "" + MA.getMacAddress());

        imageView = (ImageView) getView().findViewById(R.id.imageView);
        btnUse = (Button) getView().findViewById(R.id.btnUse);
        btnPur = (Button) getView().findViewById(R.id.btnPur);
        btnDetail = (Button) getView().findViewById(R.id.btnDetail);

        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the face currently held in WFI on the /watch_items_data path; the button
                // is only made visible after WFI has been set by a tap.
                new SendToDataLayerThread("/watch_items_data", WFI, googleClient).start();
            }
        });

        btnPur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment page for the selected row, passing the item id, the value from
                // MacAddress.getMacAddress() as the device, and the type "buy".
                dialogWebView(watch_items.get(SelectedWatch).getId(), new MacAddress(getActivity().getApplicationContext()).getMacAddress(), "buy");
            }
        });

        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the detail dialog with the selected item's name and detail text.
                if (SelectedWatch > -1) {
                    Watch_Item temp_wi = watch_items.get(SelectedWatch);
                    dialogDetailContent(temp_wi.getName(), temp_wi.getDetail());
                }
            }
        });

        lv = (ListView) getView().findViewById(R.id.listView);

        googleClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // The cached shop_items_info.xml is written only by DownloadAsyncTask.onPostExecute, so it
        // exists only after an earlier online run whose thumbnails all downloaded.
        if (!isOnline()) {
            File file = mContext.getFileStreamPath("shop_items_info.xml");
            if (file.exists()) {

                try {
                    InputStream is = mContext.openFileInput("shop_items_info.xml");
                    String xml = convertStreamToString(is);
                    convertStringToWatchItems(xml);

                    // Thumbnails are read from disk by the adapter, so rows show images only for
                    // files that earlier runs stored.
                    ListViewAdapter adapter2 = new ListViewAdapter(mContext, watch_items);
                    lv.setAdapter(adapter2);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "Please connect to network first.", Toast.LENGTH_LONG).show();
            }
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SelectedWatch = position;
                // The preview and all three buttons are hidden first so the previous face is not
                // shown while the newly tapped one loads.
                imageView.setVisibility(View.INVISIBLE);
                btnUse.setVisibility(View.GONE);
                btnPur.setVisibility(View.GONE);
                btnDetail.setVisibility(View.GONE);

                if (isOnline()) {
                    // The new dialog replaces the shared progressDialog reference, which the
                    // DownloadWatchXMLTask chain dismisses when it ends.
                    progressDialog = new MyCustomProgressDialog(getActivity());
                    progressDialog.show();
                    DownloadWatchXMLTask Task_DWXML = new DownloadWatchXMLTask(watch_items.get(position));
                    Task_DWXML.execute();
                } else {
                    Log.v(TAG, watch_items.get(position).getId() + ".xml");
                    // <id>.xml is written by DownloadImageAsyncTask.onPostExecute only for owned
                    // faces, so offline only previously owned and previewed faces can be opened.
                    File file = mContext.getFileStreamPath(watch_items.get(position).getId() + ".xml");
                    if (file.exists()) {

                        try {
                            InputStream is = mContext.openFileInput(watch_items.get(position).getId() + ".xml");
                            String xml_str = convertStreamToString(is);
                            WFI = new Watch_Face_Item(watch_items.get(position), xml_str);
                            Log.v(TAG, WFI.toString());

                            // The preview uses the list thumbnail in shopFileLocation, not the
                            // part images in fileLocation.
                            File imgFile = new File(Share_Data.shopFileLocation + WFI.getImage());

                            if (imgFile.exists()) {
                                imageView.setVisibility(View.VISIBLE);

                                // An owned face offers Use and Detail; an unowned one offers
                                // Purchase and Detail.
                                if (WFI.getHave()) {
                                    btnUse.setVisibility(View.VISIBLE);
                                    btnPur.setVisibility(View.GONE);
                                    btnDetail.setVisibility(View.VISIBLE);
                                } else {
                                    btnPur.setVisibility(View.VISIBLE);
                                    btnUse.setVisibility(View.GONE);
                                    btnDetail.setVisibility(View.VISIBLE);
                                }

                                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                                imageView.setImageBitmap(myBitmap);
                            } else {
                                imageView.setVisibility(View.INVISIBLE);
                                btnUse.setVisibility(View.GONE);
                                btnPur.setVisibility(View.GONE);
                                btnDetail.setVisibility(View.GONE);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(mContext, "Please connect to network first.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Guards against starting a second feed download while one is pending or running; for a
        // new fragment instance the field is null, so the download starts.
        if (Task_DSXML == null || Task_DSXML.getStatus().equals(AsyncTask.Status.FINISHED)) {
            if (isOnline()) {
                progressDialog = new MyCustomProgressDialog(getActivity());
                progressDialog.show();
                Task_DSXML = new DownloadShopXMLTask();
                Task_DSXML.execute();
            }
        }
    }

    /**
     * Counts a network that is still connecting as online; returns false when there is no active
     * network at all.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }

        return false;
    }

    /**
     * Sends a fixed text message on the /watch_data path each time the client connects, which
     * happens on every resume that is not blocked by mResolvingError.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Send a greeting over the data layer
        String message = "Hello wearable\n Via the data layer";

        new SendToDataLayerThread("/watch_data", message, googleClient).start();

        Log.v("", "onConnected(...)");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.v("", "onConnectionSuspended(...)");
    }

    /**
     * With a resolution, the flag is set before launching it so onResume does not reconnect
     * meanwhile; if launching throws, it reconnects at once. Without a resolution, the error code
     * is logged and the flag blocks reconnects until onPause clears it.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Log.v("", "onConnectionFailed(...)");

        if (!mResolvingError) {
            if (connectionResult.hasResolution()) {
                try {
                    mResolvingError = true;
                    connectionResult.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    googleClient.connect();
                }
            } else {
                Log.e("fragment_shop", "" + connectionResult.getErrorCode());
                mResolvingError = true;
            }
        }
    }

    /**
     * Shows a full-screen dialog with a WebView loading the store payment page for the given
     * device, watch id and type, and closes it once a page whose URL contains payment_close.php
     * has finished loading.
     */
    public void dialogWebView(String _id, String _device, String _type) {
        Log.v("dialogWebView(...)", _id + "    " + _device + "   " + _type);

        dialog = new Dialog(getActivity(), R.style.BLACKStyle);

        RelativeLayout rl = new RelativeLayout(getActivity());
        rl.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rl.setGravity(Gravity.CENTER);

        // These margins, 30 pixels left and right and 100 top and bottom, take effect because
        // addView(child, params) replaces the layout params set on the WebView just below.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rllp.setMargins(30, 100, 30, 100);

        WebView webview = new WebView(getActivity());
        webview.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rl.addView(webview, rllp);

        WebSettings websettings = webview.getSettings();
        websettings.setSupportZoom(true);
        websettings.setBuiltInZoomControls(true);
        websettings.setJavaScriptEnabled(true);

        // Setting a WebViewClient keeps link navigation inside the WebView, so the payment flow
        // can reach the closing page that dismisses the dialog.
        webview.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                if (url.contains("payment_close.php")) {
                    dialog.dismiss();
                }
            }
        });

        webview.loadUrl("http://www.watchstore.example/timeapps/payment.php?device=" + _device + "&watch=" + _id + "&type=" + _type);

        dialog.setContentView(rl);
        // The user can also leave by back or by touching outside, without reaching the closing
        // page.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shows the title and detail text in a dialog from the dialog_detail layout, closable by its
     * button, by back or by touching outside.
     */
    public void dialogDetailContent(String _title, String _detail) {

        final Dialog dialog = new Dialog(getActivity(), R.style.BLACKStyle);
        dialog.setContentView(R.layout.dialog_detail);

        TextView tv_title = (TextView) dialog.findViewById(R.id.dd_tv_title);
        tv_title.setText(_title);

        TextView tv_detail = (TextView) dialog.findViewById(R.id.dd_tv_content);

        // Each tilde starts a new line: "A~B~C" becomes "A\n~B\n~C"; a leading tilde, as in "~A",
        // yields an empty first line.
        String newString = _detail.replace("~", "\n~");
        tv_detail.setText(newString);

        Button btn_close = (Button) dialog.findViewById(R.id.dd_btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Shared by both download chains; each show replaces the reference, so a later dismiss acts on
     * the most recently shown dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Resolves both paths canonically and accepts the name only if the result lies strictly below
     * base: base "/data/shop/" with "a/b.png" gives "/data/shop/a/b.png" and passes, while
     * "../x.png" gives "/data/x.png" and fails. The name is joined to base by plain concatenation,
     * and a canonicalisation error counts as outside.
     */
    private static boolean isInsideFolder(String base, String name) {
        try {
            String basePath = new File(base.isEmpty() ? "." : base).getCanonicalPath();
            // The trailing separator keeps a sibling folder such as "/data/shopX" from matching
            // base "/data/shop", and makes base itself count as outside.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            String target = new File(base + name).getCanonicalPath();
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n" and an
     * empty stream gives ""; on a read error it returns what was read so far, and it closes the
     * stream in every case.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Downloads the part images of one face into Share_Data.fileLocation when the face is owned,
     * then shows the preview and buttons and, for owned faces, caches the face XML for offline
     * use.
     */
    public class DownloadImageAsyncTask extends AsyncTask<String, Integer, String> {
        protected String[] urls;
        protected String path;
        protected String errorMessage;
        protected int size;
        /**
         * Shadows the outer static WFI, so the task keeps working on the face it was created for
         * even if a later tap replaces the static one.
         */
        protected Watch_Face_Item WFI;

        public DownloadImageAsyncTask(Watch_Face_Item WFI) {
            this.WFI = WFI;
            if (WFI.getHave()) {
                // Ten slots in a fixed order of part images, background name and XML file; null or
                // "null" entries are skipped in doInBackground.
                urls = new String[10];
                urls[0] = WFI.WI_h.image;
                urls[1] = WFI.WI_m.image;
                urls[2] = WFI.WI_s.image;
                urls[3] = WFI.WI_ch.image;
                urls[4] = WFI.WI_cm.image;
                urls[5] = WFI.WI_cs.image;
                urls[6] = WFI.bg_name;
                urls[7] = WFI.xml_file;
                urls[8] = WFI.WI_b.image;
                urls[9] = WFI.WI_t.image;
            } else {
                // An unowned face downloads nothing, so onPostExecute only decides between showing
                // the Purchase button and hiding everything.
                urls = new String[0];
            }
        }

        @Override
        protected String doInBackground(String... params) {
            Log.v(TAG, "DownloadImageAsyncTask");
            path = Share_Data.fileLocation;

            // Files that already exist are reused, so only missing parts are fetched; the first
            // network or HTTP failure cancels the task and leaves the remaining parts for a later
            // tap.
            for (int i = 0; i < urls.length; i++) {
                if (urls[i] == null || urls[i].equalsIgnoreCase("null"))
                    continue;

                if (!isInsideFolder(path, urls[i]))
                    continue;

                // The local path mirrors the remote path: "/img/h.png" is stored at fileLocation +
                // "/img/h.png" and fetched from the store base URL + "/img/h.png".
                File f = new File(path + urls[i]);
                if (!f.exists()) {
                    Log.v("doInBackground", "" + urls[i]);
                    String url_str = "http://www.watchstore.example/timeapps" + urls[i];

                    try {
                        InputStream source = requestInputStream(url_str);
                        fileWrite(source, path + urls[i]);
                    } catch (ClientProtocolException e) {
                        errorMessage = e.getMessage();
                        cancel(true);
                        return "false";
                    } catch (IOException e) {
                        errorMessage = e.getMessage();
                        cancel(true);
                        return "false";
                    } catch (Exception e) {
                        // Exceptions other than protocol and I/O errors are only logged, and the
                        // loop moves on to the next part.
                        e.printStackTrace();
                    }
                }
            }

            return "true";
        }

        /**
         * Reached only when doInBackground was not cancelled; the preview image is the list
         * thumbnail, so it can show even if some part images were skipped.
         */
        @Override
        protected void onPostExecute(String result) {

            File imgFile = new File(Share_Data.shopFileLocation + WFI.getImage());

            if (imgFile.exists()) {
                imageView.setVisibility(View.VISIBLE);

                if (WFI.getHave()) {
                    btnUse.setVisibility(View.VISIBLE);
                    btnDetail.setVisibility(View.VISIBLE);
                    btnPur.setVisibility(View.GONE);

                    try {
                        Log.v(TAG, "write file: " + WFI.id + ".xml");
                        // Caches the face XML as <id>.xml, the file the offline branch of the row
                        // click looks for.
                        FileOutputStream fos = mContext.openFileOutput(WFI.id + ".xml", Context.MODE_PRIVATE);
                        fos.write(WFI.xml_str.getBytes());
                        fos.close();
                    } catch (IOException e) {
                        Log.e("Controller", e.getMessage() + e.getLocalizedMessage() + e.getCause());
                    }

                } else {
                    btnPur.setVisibility(View.VISIBLE);
                    btnUse.setVisibility(View.GONE);
                    btnDetail.setVisibility(View.VISIBLE);
                }

                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageView.setImageBitmap(myBitmap);
            } else {
                imageView.setVisibility(View.INVISIBLE);
                btnUse.setVisibility(View.GONE);
                btnPur.setVisibility(View.GONE);
                btnDetail.setVisibility(View.GONE);
            }

            progressDialog.dismiss();
        }

        @Override
        protected void onCancelled(String result) {
            // A failed download cancels the task, so onPostExecute does not run.
            progressDialog.dismiss();
        }

        /**
         * Streams the body to disk in 1024-byte reads and publishes the running byte count, so a
         * 2500-byte body publishes 1024, 2048, 2500; both streams are closed whether the copy
         * succeeds or fails.
         */
        protected void fileWrite(InputStream in, String path) throws IOException {
            File file = createFile(path);

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int progress = 0;
            try {
                while (true) {
                    int readBytes = in.read(buffer);
                    if (readBytes == -1) {
                        break;
                    }

                    progress += readBytes;

                    fileOutputStream.write(buffer, 0, readBytes);
                    publishProgress(progress);
                }
            } catch (IOException e) {
                // A part of the image would pass for the whole one and never be fetched again.
                file.delete();
                throw e;
            } finally {
                in.close();
                fileOutputStream.close();
            }

        }

        /**
         * Each call makes a new DefaultHttpClient and returns the open body stream of a 200
         * response, recording its content length in size, which is negative when the server sends
         * no length.
         */
        protected InputStream requestInputStream(String url) throws ClientProtocolException, IOException {

            InputStream result = null;

            HttpGet httpGet = new HttpGet(url);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                size = (int) httpEntity.getContentLength();
                result = httpEntity.getContent();
            } else {
                // An error page is no image: the download fails, and no empty file is left.
                throw new IOException("" + httpResponse.getStatusLine());
            }

            return result;

        }

        /**
         * Creates missing parent folders before creating the file; createNewFile leaves an
         * existing file in place, and the FileOutputStream opened afterwards truncates it.
         */
        protected File createFile(String path) throws IOException {

            File file = new File(path);

            if (!file.exists()) {
                file.getParentFile().mkdirs();
                Log.d("done", "creat mkdirs");
            }

            file.createNewFile();

            return file;
        }

        public String getErrorString() {
            return errorMessage;
        }

    }

    /**
     * Downloads the list thumbnails into Share_Data.shopFileLocation, then sets the list adapter
     * and saves the feed text as the offline cache.
     */
    public class DownloadAsyncTask extends AsyncTask<String, Integer, String> {
        protected String[] urls;
        protected String path;
        protected String errorMessage;
        protected int size;
        protected String xml;

        public DownloadAsyncTask(String[] urls) {
            this.urls = urls;
        }

        /**
         * The two-argument form carries the feed text that onPostExecute saves as
         * shop_items_info.xml.
         */
        public DownloadAsyncTask(String[] urls, String xml) {
            this.urls = urls;
            this.xml = xml;
        }

        @Override
        protected String doInBackground(String... params) {
            path = Share_Data.shopFileLocation;

            for (int i = 0; i < urls.length; i++) {

                String url_str = "http://www.watchstore.example/timeapps" + urls[i];

                if (urls[i] == null || urls[i].equalsIgnoreCase("null"))
                    continue;

                // Names that would resolve outside shopFileLocation are skipped rather than
                // downloaded.
                if (!isInsideFolder(path, urls[i]))
                    continue;

                File f = new File(path + urls[i]);
                // Existing thumbnails are reused, so only new items cost a request; any failure
                // cancels the task and skips the adapter update and the cache write.
                if (!f.exists()) {
                    try {
                        InputStream source = requestInputStream(url_str);
                        fileWrite(source, path + urls[i]);
                    } catch (ClientProtocolException e) {
                        errorMessage = e.getMessage();
                        cancel(true);
                        return "false";
                    } catch (IOException e) {
                        errorMessage = e.getMessage();
                        cancel(true);
                        return "false";
                    }
                }

            }

            return "true";
        }

        @Override
        protected void onPostExecute(String result) {

            // The adapter is set only after the downloads, so the rows find their image files when
            // they are first drawn.
            ListViewAdapter adapter2 = new ListViewAdapter(mContext, watch_items);
            lv.setAdapter(adapter2);

            progressDialog.dismiss();

            try {
                Log.v(TAG, "write file: shop_items_info.xml");
                // Writing only after a successful run keeps the cached feed consistent with the
                // thumbnails on disk; a cancelled run leaves the previous cache untouched.
                FileOutputStream fos = mContext.openFileOutput("shop_items_info.xml", Context.MODE_PRIVATE);
                fos.write(xml.getBytes());
                fos.close();
            } catch (IOException e) {
                Log.e("Controller", e.getMessage() + e.getLocalizedMessage() + e.getCause());
            }
        }

        @Override
        protected void onCancelled(String result) {
            progressDialog.dismiss();
        }

        protected void fileWrite(InputStream in, String path) throws IOException {
            File file = createFile(path);

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int progress = 0;
            try {
                while (true) {
                    int readBytes = in.read(buffer);
                    if (readBytes == -1) {
                        break;
                    }

                    progress += readBytes;

                    fileOutputStream.write(buffer, 0, readBytes);
                    publishProgress(progress);
                }
            } catch (IOException e) {
                // A part of the image would pass for the whole one and never be fetched again.
                file.delete();
                throw e;
            } finally {
                in.close();
                fileOutputStream.close();
            }

        }

        protected InputStream requestInputStream(String url) throws ClientProtocolException, IOException {

            InputStream result = null;

            HttpGet httpGet = new HttpGet(url);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                size = (int) httpEntity.getContentLength();
                result = httpEntity.getContent();
            } else {
                // An error page is no image: the download fails, and no empty file is left.
                throw new IOException("" + httpResponse.getStatusLine());
            }

            return result;

        }

        protected File createFile(String path) throws IOException {

            File file = new File(path);

            if (!file.exists()) {
                file.getParentFile().mkdirs();
                Log.d("done", "creat mkdirs");
            }

            file.createNewFile();

            return file;
        }

        public String getErrorString() {
            return errorMessage;
        }

    }

    /**
     * Fetches the shop feed for this device, collecting the whole body in memory and decoding it
     * as UTF-8; on any exception rssFeed stays null, and both paths return the same result string.
     */
    public class DownloadShopXMLTask extends AsyncTask<String, Integer, String> {
        private final String TAG = "DownloadShopXMLTask";
        InputStream in = null;
        String rssFeed;

        public final String XML_item_key = "array";
        public int XML_item_index = 0;

        public DownloadShopXMLTask() {

        }

        @Override
        protected String doInBackground(String... values) {
            Log.v(TAG, "doInBackground(...)");

            HttpURLConnection conn = null;
            try {
                // The device query value comes from MacAddress.getMacAddress(), the same value
                // sent with purchases and watch requests.
                URL url = new URL("http://www.watchstore.example/timeapps/wear_store.php?device=" + new MacAddress(mContext).getMacAddress());
                Log.v(TAG, "http://www.watchstore.example/timeapps/wear_store.php?device=" + new MacAddress(mContext).getMacAddress());
                conn = (HttpURLConnection) url.openConnection();
                in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }

                byte[] response = out.toByteArray();
                in.close();
                rssFeed = new String(response, "UTF-8");
                return "Done!";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            return "Done!";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            // unescapeHtml4 returns null for null input, and the null check then turns a failed
            // download into an empty list that only dismisses the dialog.
            rssFeed = StringEscapeUtils.unescapeHtml4(rssFeed);
            // A failed download leaves no feed, which reads as a shop with no items.
            convertStringToWatchItems(rssFeed == null ? "" : rssFeed);

            if (watch_items.size() > 0) {

                String[] urls = new String[watch_items.size()];

                for (int i = 0; i < watch_items.size(); i++) {
                    // One thumbnail path per item, in list order, so urls[i] belongs to
                    // watch_items.get(i).
                    urls[i] = watch_items.get(i).getImage();
                }

                // Passes the unescaped feed, so the offline cache holds text that
                // convertStringToWatchItems can read without unescaping again.
                DownloadAsyncTask Task_DA = new DownloadAsyncTask(urls, rssFeed);
                Task_DA.execute();
            } else {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Requests the record for one watch with type "buy" for this device and treats the response
     * body as that face's XML.
     */
    public class DownloadWatchXMLTask extends AsyncTask<String, Integer, String> {
        private final String TAG = "DownloadWatchXMLTask";
        String url_str = "";

        InputStream in = null;
        String rssFeed;

        public final String XML_item_key = "array";
        public int XML_item_index = 0;

        Watch_Item WI;

        /**
         * With this constructor url_str stays empty, so new URL fails in doInBackground, rssFeed
         * stays null and onPostExecute only dismisses the dialog.
         */
        public DownloadWatchXMLTask() {

        }

        public DownloadWatchXMLTask(Watch_Item WI) {
            this.WI = WI;
            // The URL is built in the constructor, on the calling thread, so MacAddress is queried
            // before the background work starts.
            url_str = "http://www.watchstore.example/timeapps/recordWear.php?device=" + new MacAddress(mContext).getMacAddress() + "&watch=" + WI.getId() + "&type=buy";
            Log.v(TAG, url_str);
        }

        @Override
        protected String doInBackground(String... values) {
            Log.v(TAG, "doInBackground(...)");

            HttpURLConnection conn = null;
            try {
                URL url = new URL(url_str);
                conn = (HttpURLConnection) url.openConnection();
                in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }

                byte[] response = out.toByteArray();
                in.close();
                rssFeed = new String(response, "UTF-8");
                return "Done!";
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null)
                    conn.disconnect();
            }
            return "Done!";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String result) {

            rssFeed = StringEscapeUtils.unescapeHtml4(rssFeed);
            // A failed download leaves no face to preview; the face stays hidden.
            if (rssFeed == null) {
                progressDialog.dismiss();
                return;
            }

            // Sets the static WFI before the images load, so the Use button already refers to this
            // face once it becomes visible.
            WFI = new Watch_Face_Item(WI, rssFeed);
            Log.v(TAG, WFI.toString());

            DownloadImageAsyncTask Task_DIA = new DownloadImageAsyncTask(WFI);
            Task_DIA.execute();
        }

    }

    // Splits the XML into <array> blocks, one Watch_Item each
    private void convertStringToWatchItems(String xml_str) {
        // Searches for both tags from the same offset and keeps each full block, tags included:
        // for "<array>A</array><array>B</array>" the first block is characters 0 to 15, the offset
        // moves to 16, the second block is 16 to 31, and the search from 32 finds nothing and
        // stops. An empty string gives an empty list.
        int XML_item_index = 0;
        String key = "array";

        watch_items = new ArrayList<Watch_Item>();

        String key_start = "<" + key + ">";
        String key_end = "</" + key + ">";

        int index_start = xml_str.indexOf(key_start, XML_item_index);
        int index_end = xml_str.indexOf(key_end, XML_item_index);

        while (index_start > -1 && index_end > -1) {
            String temp_str = xml_str.substring(index_start, index_end + key_end.length());
            Watch_Item temp_watch_item = new Watch_Item(temp_str);
            watch_items.add(temp_watch_item);

            XML_item_index = index_end + key_end.length();
            index_start = xml_str.indexOf(key_start, XML_item_index);
            index_end = xml_str.indexOf(key_end, XML_item_index);
        }

    }

    /**
     * Gives one row per Watch_Item showing only its thumbnail from shopFileLocation; the title
     * view is hidden, and recycled row views are reused when the ListView supplies one.
     */
    public class ListViewAdapter extends BaseAdapter {

        Context c;
        ArrayList<Watch_Item> watch_item;

        public ListViewAdapter(Context c) {
            this.c = c;
        }

        public ListViewAdapter(Context c, ArrayList<Watch_Item> watch_item) {
            this.c = c;
            this.watch_item = watch_item;
        }

        @Override
        public int getCount() {
            return watch_item.size();
        }

        public Watch_Item getItem(int position) {
            return watch_item.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, since items carry no other numeric key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(c);
                v = inflater.inflate(R.layout.list_item_shop, null);
            }

            TextView tv = (TextView) v.findViewById(R.id.txtTitle);
            tv.setVisibility(View.GONE);

            ImageView img = (ImageView) v.findViewById(R.id.imgWatch);

            // Thumbnails are decoded from disk on each getView call, using the same path that
            // DownloadAsyncTask wrote them to.
            File imgFile = new File(Share_Data.shopFileLocation + getItem(position).getImage());

            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                img.setImageBitmap(myBitmap);
            }

            return v;
        }
    }

}
