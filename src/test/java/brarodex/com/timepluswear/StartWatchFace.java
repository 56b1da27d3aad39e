package brarodex.com.timepluswear;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the watch face as Wear OS does (README), on a round 320x320 screen: WatchHost creates the
 * service, calls onCreateEngine(), onCreate and onVisibilityChanged(true), and the engine draws.
 * With -Dface=<id> a phone first sends it that face of the store's data, as Use does. Prints what
 * the frame drew and writes it, on the screen's black, to target/watch-face.png.
 * Not part of the test suite: mvn -B test -Dtest=StartWatchFace [-Dface=11]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp-round")
public class StartWatchFace {

    @Test
    public void start() throws Exception {
        TestSupport.freshDevice();
        final WatchHost watch = new WatchHost();
        String face = System.getProperty("face", "");
        final int frames = watch.frames;
        if (!face.isEmpty()) {
            GoogleApiClient phone = new GoogleApiClient.Builder(TestSupport.context()).addApi(Wearable.API).build();
            phone.connect();
            new SendToDataLayerThread("/watch_items_data", new Watch_Face_Item(new Watch_Item(), TestSupport.ownedFace(face)), phone).start();
            TestSupport.waitFor(() -> watch.service.haveWatchFace && watch.frames > frames);
        }
        TestSupport.waitFor(() -> watch.frames > 0);

        System.out.println("Watch face " + (watch.service.haveWatchFace ? watch.face().getClass().getSimpleName() : "placeholder")
                + ", " + watch.engine.getWatchFaceStyle() + ", drew:");
        for (RecordingCanvas.Drawn d : watch.lastFrame.drawn) {
            String what = d.what instanceof Bitmap ? "bitmap " + ((Bitmap) d.what).getWidth() + "x" + ((Bitmap) d.what).getHeight() : "text \"" + d.what + "\"";
            System.out.println("  " + what + " at " + d.x + "," + d.y + " turned " + d.degrees);
        }
        Bitmap shown = Bitmap.createBitmap(watch.screen.getWidth(), watch.screen.getHeight(), Bitmap.Config.ARGB_8888);
        shown.eraseColor(Color.BLACK);
        new Canvas(shown).drawBitmap(watch.screen, 0, 0, null);
        FileOutputStream out = new FileOutputStream("target/watch-face.png");
        shown.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/watch-face.png");
        watch.stop();
    }
}
