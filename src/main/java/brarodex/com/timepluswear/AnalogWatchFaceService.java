/*
 * Runs a Wear OS canvas watch face whose layout and images arrive from a paired device over the
 * Wearable Data Layer. While the face is visible, the engine connects a GoogleApiClient and
 * listens for data, messages and nodes. A data change at /watch_items_data loads nine image assets
 * on a worker thread, builds a face object chosen by the id in the accompanying XML, saves the
 * images and XML, then swaps the face in and requests a redraw. On creation and after each
 * reconnect, init_start rebuilds the face from the stored info.xml and saved images, or clears a
 * flag so onDraw shows a placeholder string. A handler redraws at a period taken from the face
 * config while the face is visible and interactive.
 */
package brarodex.com.timepluswear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Watch face service whose only job is to hand the system a new Engine; the drawing, data and
 * timer logic live in the engine.
 */
public class AnalogWatchFaceService extends CanvasWatchFaceService {
    private static final String TAG = "AnalogWatchFaceService";

    /**
     * When false, onDraw draws the centered placeholder string instead of calling WF.draw;
     * init_start sets it to false when no stored face can be loaded, and the loader thread sets it
     * to true after a new face is swapped in.
     */
    Boolean haveWatchFace = true;

    /**
     * Period of the interactive redraw loop. It is static and not final, so every engine shares
     * one value, and both init_start and the loader thread overwrite it with 1000 divided by the
     * face's configured update count.
     */
    private static long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.MILLISECONDS.toMillis(1000);

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }

    /**
     * Engine that draws the face and also acts as listener and connection callback for the
     * GoogleApiClient, so the same object is registered and removed in onConnected and
     * unregisterReceiver.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements
            DataApi.DataListener,
            MessageApi.MessageListener, NodeApi.NodeListener,
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {

        private GoogleApiClient mGoogleApiClient;

        boolean mLowBitAmbient;
        boolean mBurnInProtection;

        /**
         * Only message code the handler reacts to; removeMessages in updateTimer uses it to cancel
         * a pending tick.
         */
        final static int    MSG_UPDATE_TIME = 0;
        /**
         * Time object that the time zone receiver and onVisibilityChanged reset to the current
         * zone and time; init_start and the loader thread replace it with a fresh instance.
         */
        Time mTime;

        /**
         * Image assets from the most recent matching data item, read on the listener callback and
         * consumed by the loader thread; a key missing from the data map leaves its field null,
         * and loadBitmapFromAsset then returns null for it.
         */
        Asset   asset_bg,asset_h,asset_m,asset_s,asset_ch,asset_cm,asset_cs,asset_b,asset_t;
        String  xml_str;
        /**
         * Decoded bitmaps from the last data change, copied onto the face object and handed to
         * Share_Data for saving.
         */
        Bitmap  bmap_h=null,bmap_m=null,bmap_s=null,bmap_bg=null,bmap_ch=null,bmap_cm=null,bmap_cs=null,bmap_b=null,bmap_t=null;
        int screen_height, screen_width;

        /**
         * Face currently drawn by onDraw; it is replaced either by init_start or, as a whole
         * object, by the loader thread.
         */
        Watch_Face	WF;
        MessageReceiver messageReceiver;

        /**
         * Drives the interactive redraw loop: each MSG_UPDATE_TIME redraws and, while the timer
         * should run, schedules the next tick.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // The delay aligns the next tick to the next multiple of the period.
                            // Example with a 1000 ms period: at a clock value ending in 1234 ms,
                            // 1234 % 1000 is 234, so the delay is 766 ms and the tick lands on the
                            // next whole second.
                            long delayMs = INTERACTIVE_UPDATE_RATE_MS
                                    - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        /**
         * Cancelling first keeps at most one chain of ticks alive, since each tick schedules its
         * own successor; the immediate send then starts a new chain only when visible and not
         * ambient.
         */
        private void updateTimer() {
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Redraws in ambient mode come from onTimeTick instead, so the handler loop runs only
         * while the face is visible and interactive.
         */
        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode();
        }

        /**
         * Registered only while the face is visible, via registerReceiver below.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resets the Time to the new zone id carried by the broadcast, then reloads the
                // current time in that zone.
                mTime.clear(intent.getStringExtra("time-zone"));
                mTime.setToNow();
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            Log.v("AnalogWatchFaceService", "-----------------------------------" );
            Log.d("AnalogWatchFaceService", "onCreate()");
            // Local receiver and client are set up before init_start runs, so the client exists by
            // the time visibility changes trigger a connect.
            super.onCreate(holder);

            // receive Intent from service
            IntentFilter messageFilter = new IntentFilter(Intent.ACTION_SEND);
            messageReceiver = new MessageReceiver();
            // Catches the ACTION_SEND broadcasts that onMessageReceived sends through
            // LocalBroadcastManager; it is unregistered again in onDestroy.
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(messageReceiver,messageFilter);

            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();


            // System UI time is hidden because the face draws its own; interruptive notifications
            // may show their background.
            setWatchFaceStyle(new WatchFaceStyle.Builder(AnalogWatchFaceService.this)
                            .setCardPeekMode(WatchFaceStyle.PEEK_MODE_VARIABLE)
                            .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                            .setShowSystemUiTime(false)
                            .build()
            );

            // Builds the first face from storage synchronously on the main thread, or sets the
            // placeholder flag when nothing is stored.
            init_start();

        }

        @Override
        public void onDestroy() {
            // Balances the local receiver registered in onCreate.
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(messageReceiver);
            super.onDestroy();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Both flags default to false when the device does not report them; mLowBitAmbient
            // gates the anti-alias toggle in onAmbientModeChanged.
            mLowBitAmbient = properties.getBoolean( WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, false);
            mBurnInProtection =
                    properties.getBoolean(WatchFaceService.PROPERTY_BURN_IN_PROTECTION, false);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            // Called each minute by the system and also directly by init_start, where it serves
            // only to request a redraw of the newly built face.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            // Sampled before calling super, so the branch below runs only when the requested mode
            // differs from the mode the engine reported beforehand.
            boolean isChange_AmbientMode = isInAmbientMode();
            super.onAmbientModeChanged(inAmbientMode);
            if (inAmbientMode != isChange_AmbientMode) {
                // On low-bit ambient screens, anti-aliasing and bitmap filtering are turned off
                // while ambient and back on when interactive; WF is checked because no face may be
                // loaded yet.
                if (mLowBitAmbient && WF != null) {
                    boolean antiAlias = !inAmbientMode;
                    Log.v("antiAlias", "" +antiAlias );
                    WF.paint.setAntiAlias(antiAlias);
                    WF.paint.setFilterBitmap(antiAlias);
                }
                invalidate();
                // Restarts or stops the handler loop, since shouldTimerBeRunning depends on the
                // ambient state.
                updateTimer();
            }
        }



        @Override
        public void onDraw(Canvas canvas, Rect bounds) {

            // Painting the whole canvas with CLEAR resets every pixel to transparent, so nothing
            // from the previous frame shows through what is drawn next.
            Paint paint =new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

            if(haveWatchFace){
                WF.draw(canvas);
            }
            else{
                // Placeholder shown when no face could be loaded: the hello_round string at alpha
                // 200 and size 20, centered horizontally on the canvas with its baseline at
                // mid-height.
                Paint white_paint = new Paint();
                white_paint.setARGB(200, 255, 255, 255);
                white_paint.setTextAlign(Paint.Align.CENTER);
                white_paint.setTextSize(20);
                white_paint.setAntiAlias(true);
                canvas.drawText(getResources().getString(R.string.hello_round), canvas.getWidth()/2, canvas.getHeight()/2, white_paint);
            }

        }



        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Becoming visible connects the client and listens for zone changes; the Time is also
            // reset to the default zone because a zone change may have been missed while hidden.
            if (visible) {
                registerReceiver();
                mTime.clear(TimeZone.getDefault().getID());
                mTime.setToNow();
            } else {
                // Becoming hidden drops the zone receiver, the Data Layer listeners and the client
                // connection, so no data changes are received while hidden.
                unregisterReceiver();
            }
            // Runs in both branches so the redraw loop starts or stops to match the new
            // visibility.
            updateTimer();
        }




        /************************************************/
        /************** GoogleApiClient event ***********/
        /************************************************/

        private void registerReceiver() {
            // Connecting here means onConnected fires on each return to visibility, which is where
            // the Data Layer listeners are added and the stored face is rechecked.
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            AnalogWatchFaceService.this.registerReceiver(mTimeZoneReceiver, filter);

            mGoogleApiClient.connect();
        }

        private void unregisterReceiver() {
            AnalogWatchFaceService.this.unregisterReceiver(mTimeZoneReceiver);
            // Listeners are removed before disconnecting; onConnected adds them again on the next
            // connect.
            Wearable.DataApi.removeListener(mGoogleApiClient, this);
            Wearable.MessageApi.removeListener(mGoogleApiClient, this);
            Wearable.NodeApi.removeListener(mGoogleApiClient, this);

            mGoogleApiClient.disconnect();
        }

        @Override
        public void onDataChanged(DataEventBuffer dataEvents) {

            // Only TYPE_CHANGED events on the path /watch_items_data are handled; deletions and
            // other paths are ignored.
            for (DataEvent event : dataEvents) {
                if (event.getType() == DataEvent.TYPE_CHANGED)
                {

                    String path = event.getDataItem().getUri().getPath();
                    if (path.equals("/watch_items_data")) {

                        // Read the changed image assets and the layout xml
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                        asset_bg = dataMapItem.getDataMap().getAsset("bg");
                        asset_h = dataMapItem.getDataMap().getAsset("h");
                        asset_m = dataMapItem.getDataMap().getAsset("m");
                        asset_s = dataMapItem.getDataMap().getAsset("s");
                        asset_ch = dataMapItem.getDataMap().getAsset("ch");
                        asset_cm = dataMapItem.getDataMap().getAsset("cm");
                        asset_cs = dataMapItem.getDataMap().getAsset("cs");
                        asset_b = dataMapItem.getDataMap().getAsset("b");
                        asset_t = dataMapItem.getDataMap().getAsset("t");
                        // The layout XML travels in the same data item as the images, so the face
                        // type and the bitmaps always come from one update.
                        xml_str = dataMapItem.getDataMap().getString("xml_str");
                        Log.v(TAG, xml_str);

                        // Loading assets blocks, so it runs on a separate thread
                        (new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The new face is built here and shown only once it is complete.
                                Watch_Face WF;

                                bmap_h = loadBitmapFromAsset(asset_h);
                                bmap_m = loadBitmapFromAsset(asset_m);
                                bmap_s = loadBitmapFromAsset(asset_s);
                                bmap_bg = loadBitmapFromAsset(asset_bg);
                                bmap_ch = loadBitmapFromAsset(asset_ch);
                                bmap_cm = loadBitmapFromAsset(asset_cm);
                                bmap_cs = loadBitmapFromAsset(asset_cs);
                                bmap_b = loadBitmapFromAsset(asset_b);
                                bmap_t = loadBitmapFromAsset(asset_t);

                                // The larger of the two display dimensions is halved into min_h
                                // and min_w; for a 320 by 290 display, max_num is 320 and both
                                // fields become 160.
                                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                                DisplayMetrics metrics = new DisplayMetrics();
                                wm.getDefaultDisplay().getMetrics(metrics);
                                screen_height = metrics.heightPixels;
                                screen_width = metrics.widthPixels;
                                int max_num;
                                if(screen_height>screen_width){
                                    max_num = screen_height;
                                }
                                else{
                                    max_num = screen_width;
                                }

                                // The XML is parsed into a Watch_Face_Item whose id picks the face
                                // class below; the first id that matches wins, and any id not
                                // listed falls through to the base Watch_Face.
                                Watch_Face_Item WFI= new Watch_Face_Item(new Watch_Item(), xml_str);
                                if(WFI.id.equalsIgnoreCase("54")){
                                    WF = new Watch_Face_54(getApplicationContext(),WFI);
                                }
                                else if(WFI.id.equalsIgnoreCase("53")){
                                    WF = new Watch_Face_53(getApplicationContext(),WFI);
                                }
                                else if(WFI.id.equalsIgnoreCase("52")){
                                    WF = new Watch_Face_52(getApplicationContext(),WFI);
                                }
                                else if(WFI.id.equalsIgnoreCase("51")){
                                    WF = new Watch_Face_51(getApplicationContext(),WFI);
                                }
                                else if(WFI.id.equalsIgnoreCase("50")){
                                    WF = new Watch_Face_50(getApplicationContext(),WFI);
                                }
                                else if(WFI.id.equalsIgnoreCase("36")){
                                    WF = new Watch_Face_36(getApplicationContext(),WFI);
                                }
                                else if(WFI.id.equalsIgnoreCase("30")){
                                    WF = new Watch_Face_30(getApplicationContext(),WFI);
                                }
                                else if(WFI.id.equalsIgnoreCase("24")){
                                    WF = new Watch_Face_24(getApplicationContext(),WFI);
                                }
                                else if(WFI.id.equalsIgnoreCase("16")){
                                    WF = new Watch_Face_16(getApplicationContext(),WFI);
                                }
                                else if(WFI.id.equalsIgnoreCase("15")){
                                    WF = new Watch_Face_15(getApplicationContext(),WFI);
                                }
                                else if(WFI.id.equalsIgnoreCase("12")){
                                    WF = new Watch_Face_12(getApplicationContext(),WFI);
                                }
                                else if(WFI.id.equalsIgnoreCase("11")){
                                    WF = new Watch_Face_11(getApplicationContext(),WFI);
                                }
                                else if(WFI.id.equalsIgnoreCase("1")){
                                    WF = new Watch_Face_1(getApplicationContext(),WFI);
                                }
                                else {
                                    WF = new Watch_Face(getApplicationContext(), WFI);
                                }

                                WF.min_h=max_num/2;
                                WF.min_w=max_num/2;

                                mTime = new Time();

                                // The face config's WI_s.function is read as a count of updates
                                // per second and turned into a period of 1000 divided by that
                                // count, using integer division: 4 gives 250 ms, 3 gives 333 ms. A
                                // value that does not parse falls back to 1, giving 1000 ms, and
                                // zero or a negative count leaves the previous period unchanged.
                                int update_time=1;
                                try{
                                    update_time = Integer.parseInt(WF.WFI.WI_s.function);
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                    update_time=1;
                                }
                                if(update_time>0) {
                                    INTERACTIVE_UPDATE_RATE_MS = TimeUnit.MILLISECONDS.toMillis(1000 / update_time);
                                }

                                WF.bmap_h = bmap_h;
                                WF.bmap_ch = bmap_ch;
                                WF.bmap_m = bmap_m;
                                WF.bmap_cm = bmap_cm;
                                WF.bmap_s = bmap_s;
                                WF.bmap_cs = bmap_cs;
                                WF.bmap_bg = bmap_bg;
                                WF.bmap_b = bmap_b;
                                WF.bmap_t = bmap_t;
                                // Each bitmap is saved under a fixed file name that init_start
                                // reads back with read_image, so the face can be rebuilt after a
                                // restart without waiting for the paired device.
                                Share_Data.save_image("h.png",bmap_h);
                                Share_Data.save_image("m.png",bmap_m);
                                Share_Data.save_image("s.png",bmap_s);
                                Share_Data.save_image("ch.png",bmap_ch);
                                Share_Data.save_image("cm.png",bmap_cm);
                                Share_Data.save_image("cs.png",bmap_cs);
                                Share_Data.save_image("bg.png",bmap_bg);
                                Share_Data.save_image("b.png",bmap_b);
                                Share_Data.save_image("t.png",bmap_t);
                                // Stores the layout XML through Share_Data; init_start and
                                // onConnected later rebuild or compare the face from info.xml in
                                // app-private storage.
                                Share_Data.save_xml(getApplicationContext(), xml_str);

                                // The face is shown, the flag set and a redraw posted to the main
                                // thread only after every bitmap and size is assigned and the files
                                // are written. This keeps onDraw on the previous face or the
                                // placeholder text until the new face is fully loaded.
                                Engine.this.WF = WF;
                                haveWatchFace =true;
                                postInvalidate();
                            }
                        })).start();

                    }
                }
            }
        }

        /**
         * Blocking helper for the loader thread: it waits on the Data Layer for the asset's file
         * descriptor, decodes it, and closes the stream. It returns null for a null asset or a
         * null stream, and BitmapFactory returns null when the bytes cannot be decoded.
         */
        public Bitmap loadBitmapFromAsset(Asset asset) {
            if (asset == null) {
                return null;
            }

            // convert asset into a file descriptor and block until it's ready
            InputStream assetInputStream =
                    Wearable.DataApi.getFdForAsset(
                            mGoogleApiClient, asset).await().getInputStream();

            if (assetInputStream == null) {
                return null;
            }
            // decode the stream into a bitmap
            Bitmap bitmap = BitmapFactory.decodeStream(assetInputStream);
            try {
                // A failure on close is only logged; the decoded bitmap is still returned.
                assetInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onMessageReceived(MessageEvent messageEvent) {

            Log.v(TAG, "Message path received on watch is: " + messageEvent.getPath());

            // Messages on /watch_data are turned into a string using the platform default charset
            // and rebroadcast locally as ACTION_SEND with a "message" extra, where MessageReceiver
            // picks them up; other paths are only logged.
            if (messageEvent.getPath().equals("/watch_data")) {

                String message = new String(messageEvent.getData());

                Log.v(TAG, "Message received on watch is: " + message);
                Intent messageIntent = new Intent();
                messageIntent.setAction(Intent.ACTION_SEND);
                messageIntent.putExtra("message", message);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(messageIntent);

            }
        }

        @Override
        public void onConnected(Bundle bundle) {
            Log.v("TAG", "onConnected(): Successfully connected to Google API client");

            // Listeners are added only after a successful connect, so data, message and node
            // events are delivered only between onConnected and unregisterReceiver.
            Wearable.DataApi.addListener(mGoogleApiClient, this);
            Wearable.MessageApi.addListener(mGoogleApiClient, this);
            Wearable.NodeApi.addListener(mGoogleApiClient, this);

            // Rechecks the stored layout on each connect: if info.xml holds a face id that differs
            // from the face now shown, the whole face is rebuilt from storage, and when the ids
            // match nothing is reloaded.
            File file = getFileStreamPath("info.xml");
            if(file.exists()) {
                try {
                    InputStream is = openFileInput("info.xml");

                    String get_xml = convertStreamToString(is);
                    Watch_Face_Item new_WFI = new Watch_Face_Item(new Watch_Item(),get_xml);
                    if(!WF.WFI.id.equalsIgnoreCase(new_WFI.id)) {
                        Log.v("", "Change face");
                        init_start();
                    }
                } catch (Exception e) {

                }
            }

        }


        /**
         * Reads the stream line by line and appends a newline after each line, so line endings
         * become "\n" and a non-empty result always ends with one; an empty stream gives an empty
         * string.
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
                // On a read error the text read so far is returned, and the stream is closed in
                // finally on every path.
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
         * Rebuilds the face from app-private storage: it parses info.xml, picks the face class by
         * id as the loader thread does, attaches the saved bitmaps, sizes the face and sets the
         * redraw period. It is called from onCreate and from onConnected when the stored face id
         * changes.
         */
        private void init_start(){
            mTime = new Time();
            File file = getFileStreamPath("info.xml");
            // The flag starts true and is cleared only when info.xml is absent or cannot be
            // opened.
            haveWatchFace=true;
            if(file.exists()){
                try {
                    InputStream is = openFileInput("info.xml");
                    String get_xml = convertStreamToString(is);
                    Watch_Face_Item WFI= new Watch_Face_Item(new Watch_Item(), get_xml);
                    if(WFI.id.equalsIgnoreCase("54")){
                        WF = new Watch_Face_54(getApplicationContext(),WFI);
                    }
                    else if(WFI.id.equalsIgnoreCase("53")){
                        WF = new Watch_Face_53(getApplicationContext(),WFI);
                    }
                    else if(WFI.id.equalsIgnoreCase("52")){
                        WF = new Watch_Face_52(getApplicationContext(),WFI);
                    }
                    else if(WFI.id.equalsIgnoreCase("51")){
                        WF = new Watch_Face_51(getApplicationContext(),WFI);
                    }
                    else if(WFI.id.equalsIgnoreCase("50")){
                        WF = new Watch_Face_50(getApplicationContext(),WFI);
                    }
                    else if(WFI.id.equalsIgnoreCase("36")){
                        WF = new Watch_Face_36(getApplicationContext(),WFI);
                    }
                    else if(WFI.id.equalsIgnoreCase("30")){
                        WF = new Watch_Face_30(getApplicationContext(),WFI);
                    }
                    else if(WFI.id.equalsIgnoreCase("24")){
                        WF = new Watch_Face_24(getApplicationContext(),WFI);
                    }
                    else if(WFI.id.equalsIgnoreCase("16")){
                        WF = new Watch_Face_16(getApplicationContext(),WFI);
                    }
                    else if(WFI.id.equalsIgnoreCase("15")){
                        WF = new Watch_Face_15(getApplicationContext(),WFI);
                    }
                    else if(WFI.id.equalsIgnoreCase("12")){
                        WF = new Watch_Face_12(getApplicationContext(),WFI);
                    }
                    else if(WFI.id.equalsIgnoreCase("11")){
                        WF = new Watch_Face_11(getApplicationContext(),WFI);
                    }
                    else if(WFI.id.equalsIgnoreCase("1")){
                        WF = new Watch_Face_1(getApplicationContext(),WFI);
                    }
                    else {
                        WF = new Watch_Face(getApplicationContext(), WFI);
                    }


                    // Bitmaps come from the same file names the loader thread writes, so a face
                    // saved by an earlier data change is restored with its images.
                    WF.bmap_h = Share_Data.read_image("h.png");
                    WF.bmap_ch = Share_Data.read_image("ch.png");
                    WF.bmap_m = Share_Data.read_image("m.png");
                    WF.bmap_cm = Share_Data.read_image("cm.png");
                    WF.bmap_s = Share_Data.read_image("s.png");
                    WF.bmap_cs = Share_Data.read_image("cs.png");
                    WF.bmap_bg = Share_Data.read_image("bg.png");
                    WF.bmap_b = Share_Data.read_image("b.png");
                    WF.bmap_t = Share_Data.read_image("t.png");

                    WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(metrics);
                    screen_height = metrics.heightPixels;
                    screen_width = metrics.widthPixels;
                    int max_num;
                    if(screen_height>screen_width){
                        max_num = screen_height;
                    }
                    else{
                        max_num = screen_width;
                    }

                    WF.min_h=max_num/2;
                    WF.min_w=max_num/2;

                    // Same per-second update count rule as in the loader thread: a value that does
                    // not parse becomes 1, giving 1000 ms, and zero or below keeps the previous
                    // period.
                    int update_time=1;
                    try{
                        update_time = Integer.parseInt(WF.WFI.WI_s.function);
                    }
                    catch(Exception e){
                        e.printStackTrace();
                        update_time=1;
                    }
                    if(update_time>0) {
                        INTERACTIVE_UPDATE_RATE_MS = TimeUnit.MILLISECONDS.toMillis(1000 / update_time);
                    }


                    // Requests a redraw of the new face through onTimeTick.
                    onTimeTick();
                }
                catch (FileNotFoundException e){
                    e.printStackTrace();
                    haveWatchFace=false;
                }
            }
            else{
                Log.v("", "info.xml not exists");
                haveWatchFace=false;
            }
        }


        @Override
        public void onConnectionSuspended(int cause) {
            Log.d("TAG", "onConnectionSuspended(): Connection to Google API client was suspended");
        }

        @Override
        public void onPeerConnected(Node peer) {}

        @Override
        public void onPeerDisconnected(Node peer) {}

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.e("TAG", "onConnectionFailed(): Failed to connect, with result: " + result);
        }

        /**
         * Receives the local ACTION_SEND broadcasts sent by onMessageReceived and only logs their
         * "message" extra.
         */
        public class MessageReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {

                String message = intent.getStringExtra("message");
                Log.v("/MessageReceiver", "" + message);

            }
        }
    }
}
