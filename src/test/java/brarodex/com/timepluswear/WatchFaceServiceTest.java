/*
 * Runs AnalogWatchFaceService end to end through WatchHost, which renders every frame into a
 * screen bitmap, and checks pixels and engine fields. The first test starts with nothing saved and
 * expects the placeholder text. The second sends face 11 from a phone-side GoogleApiClient over
 * the data layer. It expects the service to load the face, save its images and XML, draw it, and
 * load it again on a later start. The third checks when the update timer runs, how low-bit ambient
 * mode changes the paint, and how a time zone change reaches the engine.
 */
package brarodex.com.timepluswear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.wearable.watchface.WatchFaceService;
import android.text.format.Time;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h320dp")
public class WatchFaceServiceTest {
    /**
     * ARGB colours read back from the screen: face 11's background, and the colour expected at the
     * centre pixel.
     */
    private static final int BACKGROUND_11 = 0xFF1A237E, MOTO360 = 0xFF9E9E9E;

    @Before
    public void setUp() {
        TestSupport.freshDevice();
    }

    @Test
    public void startsOnThePlaceholderTextWithNothingSaved() throws Exception {
        final WatchHost watch = new WatchHost();
        TestSupport.waitFor(() -> watch.frames > 0);
        assertFalse(watch.service.haveWatchFace);
        assertEquals(watch.service.getString(R.string.hello_round), watch.lastFrame.drawn.get(0).what);
        // Counts pixels that are not clear in the band y 140 to 169 across the screen, where the
        // centred placeholder text falls.
        int lit = 0;
        for (int x = 0; x < 320; x++)
            for (int y = 140; y < 170; y++)
                if (watch.screen.getPixel(x, y) != 0)
                    lit++;
        assertTrue("the text shows", lit > 50);

        // Nothing is asserted after these calls, so this part passes as long as low-bit ambient
        // mode without a loaded face does not throw.
        Bundle properties = new Bundle();
        properties.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        watch.engine.onPropertiesChanged(properties);
        watch.engine.onAmbientModeChanged(true);
        watch.stop();
    }

    @Test
    public void receivesAFaceFromThePhoneSavesItAndALaterStartShowsItAgain() throws Exception {
        String xml = TestSupport.ownedFace("11");
        Watch_Face_Item face = new Watch_Face_Item(new Watch_Item(), xml);
        // cm.png is saved beforehand so the test can see that loading face 11 removes it.
        Share_Data.save_image("cm.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        final WatchHost watch = new WatchHost();
        GoogleApiClient phone = new GoogleApiClient.Builder(TestSupport.context()).addApi(Wearable.API).build();
        phone.connect();

        // The send runs on its own thread, so the test waits on haveWatchFace rather than checking
        // at once.
        new SendToDataLayerThread("/watch_items_data", face, phone).start();
        TestSupport.waitFor(() -> watch.service.haveWatchFace);
        assertTrue(watch.face() instanceof Watch_Face_11);
        assertEquals(160, watch.face().min_w);
        // Read by reflection: 250 ms between interactive frames.
        assertEquals(250L, TestSupport.field(watch.service, "INTERACTIVE_UPDATE_RATE_MS"));
        assertTrue(new File(Share_Data.fileLocation + "ch.png").exists());
        assertFalse("a layer the face lacks leaves no old image", new File(Share_Data.fileLocation + "cm.png").exists());
        // info.xml must hold the received XML byte for byte, since the later start below loads
        // from it.
        assertEquals(xml, new String(Files.readAllBytes(TestSupport.context().getFileStreamPath("info.xml").toPath())));
        // The placeholder leaves this pixel clear, so only a frame of the new face fills it.
        TestSupport.waitFor(() -> watch.screen.getPixel(260, 260) == BACKGROUND_11);
        assertEquals(MOTO360, watch.screen.getPixel(160, 160));
        watch.stop();
        phone.disconnect();

        // A new host with no phone connected must find face 11 in what the first run saved.
        final WatchHost later = new WatchHost();
        assertTrue(later.service.haveWatchFace);
        assertTrue(later.face() instanceof Watch_Face_11);
        assertEquals(300, later.face().bmap_bg.getWidth());
        TestSupport.waitFor(() -> later.frames > 0 && later.screen.getPixel(260, 260) == BACKGROUND_11);
        later.stop();
    }

    @Test
    public void timerRunsOnlyWhileVisibleAndInteractiveAndAmbientOnLowBitDropsAntiAliasing() throws Exception {
        // Saving face 7's XML before the host starts means the engine has a face as soon as it is
        // created.
        Share_Data.save_xml(TestSupport.context(), TestSupport.ownedFace("7"));
        WatchHost watch = new WatchHost();
        WatchFaceService.Engine engine = watch.engine;
        // Message 0 on this handler is the pending tick. While it is queued, the face keeps
        // redrawing.
        Handler timer = (Handler) TestSupport.field(engine, "mUpdateTimeHandler");
        assertTrue(timer.hasMessages(0));

        Bundle properties = new Bundle();
        properties.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        engine.onPropertiesChanged(properties);
        // The low-bit flag is set before ambient starts, so entering ambient can turn
        // anti-aliasing off.
        engine.onAmbientModeChanged(true);
        assertFalse(timer.hasMessages(0));
        assertFalse(watch.face().paint.isAntiAlias());
        engine.onAmbientModeChanged(false);
        assertTrue(timer.hasMessages(0));
        assertTrue(watch.face().paint.isAntiAlias());

        watch.service.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        // Idling the main looper delivers the broadcast to the engine's receiver before mTime is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Asia/Tokyo", ((Time) TestSupport.field(engine, "mTime")).timezone);

        watch.stop();
        // After stop, no tick is left queued.
        assertFalse(timer.hasMessages(0));
    }
}
