/*
 * Draws the single bmap_s bitmap four times as dial pointers at fixed offsets from (min_w, min_h),
 * not at WFI positions. Each copy is rotated about its own anchor by a fraction of a full turn.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Watch_Face_36 extends Watch_Face
{

    public Watch_Face_36(Context mContext)
    {
        super(mContext);
    }

    public Watch_Face_36(Context mContext, Watch_Face_Item WFI)
    {
        super(mContext, WFI);
    }
    @Override
    public void draw_s(Canvas canvas)
    {
        if (bmap_s == null)
            return;
        Bitmap myBitmap = bmap_s;
        int mid_x = myBitmap.getWidth() / 2;
        int mid_y = myBitmap.getHeight() / 2;
        int cx;
        int cy;

        // month
        canvas.save();
        cx = 0;
        cy = -69;
        // d_m 3 gives 3/12*360 = 90 degrees.
        canvas.rotate((int) ((double)d_m / 12.0 * 360 ), min_w + cx, min_h + cy);
        canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        canvas.restore();

        // day of month
        canvas.save();
        cx = 72;
        cy = 4;
        // d_d 15 gives (int)(174.19 - 2) = 172.
        canvas.rotate((int) ((double)(d_d)/31.0 * 360.0 - 2.0 ), min_w + cx, min_h + cy);
        canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        canvas.restore();

        // day of week
        canvas.save();
        cx = -72;
        cy = 4;
        // d_w 1 points at 0 degrees, and d_w 7 gives (int)(308.57) = 308.
        canvas.rotate((int) ((double)(d_w-1)/7.0 * 360.0), min_w + cx, min_h + cy);
        canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        canvas.restore();

        // 24-hour
        canvas.save();
        cx = 0;
        cy = 73;
        // t_h 18 and t_m 30 give 270 plus (int)(0.5*15) = 7, so 277. The minute term adds up to 14
        // degrees within each 15-degree hour step.
        canvas.rotate((int) ((double)t_h/24 * 360) + (int)(((double)(t_m % 60)/60) * 15),min_w + cx, min_h + cy);
        canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        canvas.restore();
    }

}
