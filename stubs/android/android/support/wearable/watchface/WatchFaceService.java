/*
 * Stand-in for the Wear watch face framework's WatchFaceService (stubs/, see README); no registry
 * serves that library. The host (Wear OS, here a test or the README's start command) creates the
 * service, calls onCreateEngine() and drives the engine: onCreate with its SurfaceHolder, then
 * onPropertiesChanged, onVisibilityChanged, onAmbientModeChanged, onTimeTick and at last onDestroy.
 * The base methods keep the state that isVisible() and isInAmbientMode() report.
 */
package android.support.wearable.watchface;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;

public abstract class WatchFaceService extends Service {
    public static final String PROPERTY_LOW_BIT_AMBIENT = "low_bit_ambient";
    public static final String PROPERTY_BURN_IN_PROTECTION = "burn_in_protection";

    public abstract Engine onCreateEngine();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract class Engine {
        private SurfaceHolder surfaceHolder;
        private WatchFaceStyle watchFaceStyle;
        private boolean visible;
        private boolean ambient;

        public void onCreate(SurfaceHolder holder) {
            surfaceHolder = holder;
        }

        public SurfaceHolder getSurfaceHolder() {
            return surfaceHolder;
        }

        public void setWatchFaceStyle(WatchFaceStyle watchFaceStyle) {
            this.watchFaceStyle = watchFaceStyle;
        }

        public WatchFaceStyle getWatchFaceStyle() {
            return watchFaceStyle;
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        public void onDestroy() {
        }

        public void onTimeTick() {
        }

        public void onAmbientModeChanged(boolean inAmbientMode) {
            ambient = inAmbientMode;
        }

        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }

        public boolean isInAmbientMode() {
            return ambient;
        }

        public abstract void invalidate();
    }
}
