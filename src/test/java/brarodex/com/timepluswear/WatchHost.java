/*
 * Drives the engine through onCreate and then onVisibilityChanged(true), and idles the main looper
 * so that any draw posted meanwhile has run before the constructor returns. Tests then read pixels
 * from screen, poll frames, inspect lastFrame, and end the engine with stop.
 */
package brarodex.com.timepluswear;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.wearable.watchface.WatchFaceService;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;

/**
 * Does the host's part for the watch face, as Wear OS does: creates the service, asks it for its
 * engine, hands the engine a surface the size of the screen and shows it. Each frame the engine
 * draws lands in screen.
 */
final class WatchHost implements SurfaceHolder {
    final AnalogWatchFaceService service;
    final WatchFaceService.Engine engine;
    final Bitmap screen;
    /**
     * Replaced on each lockCanvas, so it holds only the most recent frame's draw calls.
     */
    RecordingCanvas lastFrame;
    /**
     * Raised on unlockCanvasAndPost, so it counts only frames that finished drawing.
     */
    int frames;

    WatchHost() {
        service = Robolectric.setupService(AnalogWatchFaceService.class);
        engine = ((WatchFaceService) service).onCreateEngine();
        DisplayMetrics metrics = service.getResources().getDisplayMetrics();
        // Sized from the display metrics, so it follows the resource qualifiers the test runs
        // under.
        screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        // The engine gets this holder before it turns visible, because drawing locks a canvas from
        // it.
        engine.onCreate(this);
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    void stop() {
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        // Idling runs whatever the engine posted while stopping, so tests can check its handler
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    Watch_Face face() throws Exception {
        // Reads the engine's private field WF, which holds the face it draws.
        return (Watch_Face) TestSupport.field(engine, "WF");
    }

    @Override
    public Canvas lockCanvas() {
        lastFrame = new RecordingCanvas(screen);
        return lastFrame;
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return lockCanvas();
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        frames++;
    }

    @Override
    public Rect getSurfaceFrame() {
        return new Rect(0, 0, screen.getWidth(), screen.getHeight());
    }

    @Override
    public Surface getSurface() {
        // No real Surface exists here; the engine shown draws only through lockCanvas.
        return null;
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }
}
