/*
 * Shows a live preview of the watch face held in fragment_shop.WFI and lets the user send it to a
 * paired wearable or open a purchase page. onActivityCreated builds the Google API client, picks a
 * Watch_Face subclass from the face id, adds it to the layout and wires the two buttons. onResume
 * and onPause, only while WFI is non-null, register and unregister the time receiver, start and
 * stop the redraw runnable, and connect and disconnect the client. The runnable and the receiver
 * both redraw through the shared WF field and do nothing while it is null.
 */
package brarodex.com.timepluswear;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

@SuppressWarnings("deprecation")
public class fragment_watch extends Fragment
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = "fragment_watch";
    /**
     * Built once in the static block and shared by every instance; it matches minute ticks, time
     * zone changes and clock changes.
     */
    static IntentFilter s_intentFilter;

    /**
     * Created lazily on the first onResume, so the redraw loop runs on the thread that calls
     * onResume.
     */
    Handler mHandler;
    Dialog dialog;
    /**
     * Stays null when no watch is selected or the selected watch is not owned, which is why the
     * runnable and the receiver check it.
     */
    Watch_Face WF;
    /**
     * Built in onActivityCreated before the early return, so the connect and disconnect calls in
     * onResume and onPause always have a client.
     */
    GoogleApiClient googleClient;
    Button btnSend, btnBuy;

    public fragment_watch() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fragment_shop.WFI != null) {
            // Uses the same WFI check as onPause, so each registration is paired with an
            // unregistration.
            this.getActivity().registerReceiver(m_timeChangedReceiver, s_intentFilter);
            if (mHandler == null)
                mHandler = new Handler();
            // Posting runs the first redraw right away; after that the runnable schedules itself
            // again.
            mHandler.post(runnable);
            // Connects only when a network is active or connecting, while onPause disconnects
            // either way.
            if (isOnline())
                googleClient.connect();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fragment_shop.WFI != null) {
            this.getActivity().unregisterReceiver(m_timeChangedReceiver);
            if (mHandler != null)
                mHandler.removeCallbacks(runnable);
            googleClient.disconnect();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_watch, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v(TAG, "onActivityCreated(...)");
        // The face goes into the fragment's own layout, but the buttons are looked up in the
        // activity's view hierarchy.
        LinearLayout ll = (LinearLayout) getView().findViewById(R.id.ll);
        btnSend = (Button) getActivity().findViewById(R.id.btnSend);
        btnBuy = (Button) getActivity().findViewById(R.id.btnBuy);
        googleClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // With nothing selected, both buttons are hidden and no face is built, so the runnable and
        // receiver stay idle.
        if (fragment_shop.WFI == null) {
            Log.v(TAG, "onActivityCreated(...) return");
            btnSend.setVisibility(View.GONE);
            btnBuy.setVisibility(View.GONE);
            return;
        } else {
            Log.v(TAG, "Have this watch: " + fragment_shop.WFI.getHave());
            Log.v(TAG, fragment_shop.WFI.toString());
            // A watch that is not owned gets no face and no button handlers, and any pending
            // redraw is cancelled.
            if (fragment_shop.WFI.getHave() == false) {
                if (mHandler != null)
                    mHandler.removeCallbacks(runnable);
            } else {
                // Ids are compared ignoring case, and any id not listed falls through to the base
                // Watch_Face; for example, "30" builds a Watch_Face_30.
                if (fragment_shop.WFI.id.equalsIgnoreCase("54"))
                    WF = new Watch_Face_54(getActivity(), fragment_shop.WFI);
                else if (fragment_shop.WFI.id.equalsIgnoreCase("53"))
                    WF = new Watch_Face_53(getActivity(), fragment_shop.WFI);
                else if (fragment_shop.WFI.id.equalsIgnoreCase("52"))
                    WF = new Watch_Face_52(getActivity(), fragment_shop.WFI);
                else if (fragment_shop.WFI.id.equalsIgnoreCase("51"))
                    WF = new Watch_Face_51(getActivity(), fragment_shop.WFI);
                else if (fragment_shop.WFI.id.equalsIgnoreCase("50"))
                    WF = new Watch_Face_50(getActivity(), fragment_shop.WFI);
                else if (fragment_shop.WFI.id.equalsIgnoreCase("36"))
                    WF = new Watch_Face_36(getActivity(), fragment_shop.WFI);
                else if (fragment_shop.WFI.id.equalsIgnoreCase("30"))
                    WF = new Watch_Face_30(getActivity(), fragment_shop.WFI);
                else if (fragment_shop.WFI.id.equalsIgnoreCase("24"))
                    WF = new Watch_Face_24(getActivity(), fragment_shop.WFI);
                else if (fragment_shop.WFI.id.equalsIgnoreCase("16"))
                    WF = new Watch_Face_16(getActivity(), fragment_shop.WFI);
                else if (fragment_shop.WFI.id.equalsIgnoreCase("15"))
                    WF = new Watch_Face_15(getActivity(), fragment_shop.WFI);
                else if (fragment_shop.WFI.id.equalsIgnoreCase("12"))
                    WF = new Watch_Face_12(getActivity(), fragment_shop.WFI);
                else if (fragment_shop.WFI.id.equalsIgnoreCase("11"))
                    WF = new Watch_Face_11(getActivity(), fragment_shop.WFI);
                else if (fragment_shop.WFI.id.equalsIgnoreCase("1"))
                    WF = new Watch_Face_1(getActivity(), fragment_shop.WFI);
                else
                    WF = new Watch_Face(getActivity(), fragment_shop.WFI);
                ll.addView(WF);
                // Sends the whole selected item on the "/watch_items_data" path on a separate
                // thread, using the shared client.
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // send to wear
                        new SendToDataLayerThread("/watch_items_data", fragment_shop.WFI, googleClient).start();
                    }
                });
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The device identifier from MacAddress goes into the payment request
                        // together with the watch id and the type "buy".
                        String deviceID = new MacAddress(getActivity().getApplicationContext()).getMacAddress();
                        dialogWebView(fragment_shop.WFI.id, deviceID, "buy");
                    }
                });
                Log.v(TAG, "Have this watch: " + fragment_shop.WFI.getHave());
            }
        }

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Runs on every successful connection, so a greeting is sent on the "/watch_data" path
        // each time the fragment resumes while online.
        String message = "Hello wearable\n Via the data layer";
        new SendToDataLayerThread("/watch_data", message, googleClient).start();
        Log.v("", "onConnected(...)");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.v("", "onConnectionSuspended(...)");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.v("", "onConnectionFailed(...)");
    }

    /**
     * Redraws the face, then reschedules itself only while the screen is interactive. The face's
     * function value is read as frames per second: "4" gives a 1000/4 = 250 ms delay, and text
     * that does not parse falls back to 1000 ms. Zero or a negative value stops the loop. Once the
     * screen is off the loop ends until the next onResume posts it again.
     */
    final Runnable runnable = new Runnable() {
        public void run() {
            if (WF != null) {
                WF.onUpdate();
                PowerManager powermanager =
                        (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
                boolean screenOn;
                // isInteractive exists from API 20; older releases use the deprecated isScreenOn.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
                    screenOn = powermanager.isInteractive();
                else
                    screenOn = powermanager.isScreenOn();
                if (screenOn) {
                    int update_time;
                    try {
                        update_time = Integer.parseInt(WF.WFI.WI_s.function);
                    } catch (Exception e) {
                        e.printStackTrace();
                        update_time = 1;                            //force 1fps
                    }
                    if (update_time > 0)
                        mHandler.postDelayed(runnable, 1000 / update_time);
                }
            }
        }
    };


    /**
     * Gives a redraw at least once a minute through ACTION_TIME_TICK, and at once when the clock
     * or time zone is changed, separately from the runnable's frame loop.
     */
    private final BroadcastReceiver m_timeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v("m_timeChangedReceiver", action);
            if (action.equals(Intent.ACTION_TIME_CHANGED) ||
                    action.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
                    action.equals(Intent.ACTION_TIME_TICK)) {
                // no face is created for watches that are not owned
                if (WF != null)
                    WF.onUpdate();
            }
        }
    };

    static {
        s_intentFilter = new IntentFilter();
        s_intentFilter.addAction(Intent.ACTION_TIME_TICK);
        s_intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        s_intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
    }


    /**
     * Opens a full-screen dialog holding a WebView that loads the payment page, with the device,
     * watch id and type as query parameters. The dialog closes itself when a finished page's URL
     * contains "payment_close.php".
     */
    @SuppressWarnings("deprecation")
    public void dialogWebView(final String _id, final String _device, final String _type) {
        Log.v("", _id + "    " + _device + "   " + _type);
        dialog = new Dialog(getActivity(), R.style.BLACKStyle);
        RelativeLayout rl = new RelativeLayout(getActivity());
        /**
         * Dialog layout
         */
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        rl.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // These margins are in pixels. Because rllp is passed to addView, they replace the layout
        // params set on the WebView just below.
        rllp.setMargins(30, 100, 30, 100);
        /**
         * webview
         */
        WebView webview = new WebView(getActivity());
        webview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        rl.addView(webview, rllp);
        WebSettings websettings = webview.getSettings();
        websettings.setSupportZoom(true);
        websettings.setBuiltInZoomControls(true);
        // JavaScript is switched on for the payment page.
        websettings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Matches anywhere in the URL, so the dialog is dismissed as soon as the page flow
                // reaches the closing script.
                if (url.contains("payment_close.php"))
                    dialog.dismiss();
            }
        });

        webview.loadUrl("https://www.watchshop.example/timeapps/payment.php?device=" + _device + "&watch=" + _id + "&type=" + _type);

        dialog.setContentView(rl);
        // Back or a touch outside the dialog also closes it, leaving the payment page unfinished.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Returns true only when there is an active network that is connected or connecting, and false
     * when there is no active network at all.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
