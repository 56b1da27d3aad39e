/*
 * Stand-in for the Wear watch face framework's CanvasWatchFaceService (stubs/, see README):
 * invalidate() and postInvalidate(), from any thread, have onDraw draw into the canvas of the
 * SurfaceHolder that the host gave onCreate, on the main thread.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    public class Engine extends WatchFaceService.Engine {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final Runnable drawFrame = new Runnable() {
            @Override
            public void run() {
                SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = holder == null ? null : holder.lockCanvas();
                if (canvas == null)
                    return;
                try {
                    onDraw(canvas, holder.getSurfaceFrame());
                } finally {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        };

        @Override
        public void invalidate() {
            mainHandler.removeCallbacks(drawFrame);
            mainHandler.post(drawFrame);
        }

        public void postInvalidate() {
            invalidate();
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }
    }
}
