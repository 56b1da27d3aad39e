/*
 * Turns three bitmaps in steps driven by the date: bmap_ch by d_m, bmap_cm by d_w and bmap_cs by
 * d_d. Each method centres its bitmap on its own WFI item position, offset from (min_w, min_h). It
 * rotates the bitmap about that point inside a save/restore pair, so one rotation never carries
 * into the next drawing.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Watch_Face_50 extends Watch_Face
{

    public Watch_Face_50(Context mContext)
    {
        super(mContext);
    }

    public Watch_Face_50(Context mContext, Watch_Face_Item WFI)
    {
        super(mContext, WFI);
    }

    @Override
    public void draw_ch(Canvas canvas)
    {
        if (bmap_ch == null)
            return;

        Bitmap myBitmap = bmap_ch;
        // Half sizes put the bitmap's centre, which is also the rotation pivot, on the anchor
        // point.
        int mid_x = myBitmap.getWidth() / 2;
        int mid_y = myBitmap.getHeight() / 2;

        int cx = WFI.WI_ch.getX();
        int cy = WFI.WI_ch.getY();


        canvas.save();

        // Gives thirty degrees per d_m step with an offset of -17: d_m 1 gives 13 and d_m 12 gives
        // 343. Every term is an int, so no cast is needed.
        canvas.rotate(d_m*30-17, min_w + cx, min_h + cy);
        canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        canvas.restore();
    }

    @Override
    public void draw_cm(Canvas canvas)
    {
        if (bmap_cm == null)
            return;

        Bitmap myBitmap = bmap_cm;
        int mid_x = myBitmap.getWidth() / 2;
        int mid_y = myBitmap.getHeight() / 2;

        int cx = WFI.WI_cm.getX();
        int cy = WFI.WI_cm.getY();


        canvas.save();
        // One step of 360/7 per weekday, with weekday 2 at -29. Weekday 7 gives 257 - 29 = 228.
        canvas.rotate((int)((d_w-2)*(360.0/7))-29, min_w + cx, min_h + cy);
        canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        canvas.restore();
    }

    @Override
    public void draw_cs(Canvas canvas)
    {
        if (bmap_cs == null)
            return;

        Bitmap myBitmap = bmap_cs;
        int mid_x = myBitmap.getWidth() / 2;
        int mid_y = myBitmap.getHeight() / 2;

        int cx = WFI.WI_cs.getX();
        int cy = WFI.WI_cs.getY();


        canvas.save();
        // One step of 360/31 per day, with day 1 at -6. Day 31 gives 348 - 6 = 342.
        canvas.rotate((int)((d_d-1)*(360.0/31))-6, min_w + cx, min_h + cy);
        canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        canvas.restore();
    }
}
