/*
 * Overrides the hour and minute drawing with narrow swings rather than full turns. Each method
 * rotates its bitmap about (min_w + cx, min_h + cy), the point where it draws the bitmap's centre.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Watch_Face_16 extends Watch_Face
{

    public Watch_Face_16(Context mContext)
    {
        super(mContext);
    }

    public Watch_Face_16(Context mContext, Watch_Face_Item WFI)
    {
        super(mContext, WFI);
    }


    @Override
    public void draw_h(Canvas canvas)
    {
        if (bmap_h == null)
            return;

        Bitmap myBitmap = bmap_h;
        int mid_x = myBitmap.getWidth() / 2;
        int mid_y = myBitmap.getHeight() / 2;

        int cx = WFI.WI_h.getX();
        int cy = WFI.WI_h.getY();

        canvas.save();
        // For t_h 6 and t_m 30: (int)(0.5*37) = 18, plus (int)(0.5*3) = 1, minus 42 gives -23.
        // Non-negative inputs stay between -42 and -7.
        canvas.rotate((int) (((double) (t_h % 12) / 12) * 37) + (int) (((double) (t_m % 60) / 60) * 3) - 42, min_w + cx, min_h + cy);
        canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        canvas.restore();
    }

    @Override
    public void draw_m(Canvas canvas)
    {
        if (bmap_m == null)
            return;

        Bitmap myBitmap = bmap_m;
        int mid_x = myBitmap.getWidth() / 2;
        int mid_y = myBitmap.getHeight() / 2;

        int cx = WFI.WI_m.getX();
        int cy = WFI.WI_m.getY();

        canvas.save();
        // Minutes run the angle backwards from 42: t_m 30 gives 42 - 19 = 23, and t_m 59 gives 42
        // - 37 = 5.
        canvas.rotate((int) (((double) (t_m % 60) / 60) * 38) * -1 + 42, min_w + cx, min_h + cy);
        canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        canvas.restore();
    }


}
