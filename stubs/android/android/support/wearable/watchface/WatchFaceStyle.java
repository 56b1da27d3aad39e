/*
 * Stand-in for the Wear watch face framework's WatchFaceStyle (stubs/, see README): how the
 * system draws its cards and clock over the face.
 */
package android.support.wearable.watchface;

import android.content.ComponentName;
import android.content.Context;

public class WatchFaceStyle {
    public static final int PEEK_MODE_VARIABLE = 0;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;

    private final ComponentName component;
    private final int cardPeekMode;
    private final int backgroundVisibility;
    private final boolean showSystemUiTime;

    /**
     * Unlike the Wear library's WatchFaceStyle, which has getters such as getCardPeekMode, this
     * stub shows its values only through toString.
     */
    private WatchFaceStyle(Builder builder) {
        component = builder.component;
        cardPeekMode = builder.cardPeekMode;
        backgroundVisibility = builder.backgroundVisibility;
        showSystemUiTime = builder.showSystemUiTime;
    }

    @Override
    public String toString() {
        return "WatchFaceStyle{" + component.getShortClassName() + ", cardPeekMode=" + cardPeekMode
                + ", backgroundVisibility=" + backgroundVisibility + ", showSystemUiTime=" + showSystemUiTime + "}";
    }

    public static class Builder {
        private final ComponentName component;
        private int cardPeekMode = PEEK_MODE_VARIABLE;
        private int backgroundVisibility = BACKGROUND_VISIBILITY_INTERRUPTIVE;
        private boolean showSystemUiTime = true;

        public Builder(Context service) {
            component = new ComponentName(service, service.getClass());
        }

        public Builder setCardPeekMode(int peekMode) {
            cardPeekMode = peekMode;
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            this.backgroundVisibility = backgroundVisibility;
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            this.showSystemUiTime = showSystemUiTime;
            return this;
        }

        public WatchFaceStyle build() {
            return new WatchFaceStyle(this);
        }
    }
}
