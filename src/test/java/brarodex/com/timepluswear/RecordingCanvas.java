package brarodex.com.timepluswear;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/** A canvas that also notes each bitmap and text drawn: where, and the rotation then in force. */
class RecordingCanvas extends Canvas {
    static class Drawn {
        final Object what;
        final float x, y, degrees;

        Drawn(Object what, float x, float y, float degrees) {
            this.what = what;
            this.x = x;
            this.y = y;
            this.degrees = degrees;
        }
    }

    final List<Drawn> drawn = new ArrayList<Drawn>();
    private final ArrayDeque<Float> saved = new ArrayDeque<Float>();
    private final boolean draws;
    private float degrees;

    /** Draws into the bitmap too. */
    RecordingCanvas(Bitmap bitmap) {
        super(bitmap);
        draws = true;
    }

    /** Only records. */
    RecordingCanvas() {
        draws = false;
    }

    @Override
    public int save() {
        saved.push(degrees);
        return super.save();
    }

    @Override
    public void restore() {
        degrees = saved.pop();
        super.restore();
    }

    @Override
    public void rotate(float degrees) {
        this.degrees += degrees;
        super.rotate(degrees);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        drawn.add(new Drawn(bitmap, left, top, degrees));
        if (draws)
            super.drawBitmap(bitmap, left, top, paint);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        drawn.add(new Drawn(text, x, y, degrees));
        if (draws)
            super.drawText(text, x, y, paint);
    }

    /** What was drawn of this bitmap or text, in order. */
    List<Drawn> of(Object what) {
        List<Drawn> found = new ArrayList<Drawn>();
        for (Drawn d : drawn)
            if (d.what.equals(what))
                found.add(d);
        return found;
    }

    /** The rotation of the one drawing of this bitmap or text. */
    float angleOf(Object what) {
        List<Drawn> found = of(what);
        if (found.size() != 1)
            throw new AssertionError("drawn " + found.size() + " times");
        return found.get(0).degrees;
    }
}
