/*
 * Moves the hour and minute bitmaps along a closed track instead of spinning them in place. Each
 * value range either turns the bitmap about a fixed end point or slides it 96 pixels along y at a
 * fixed angle. Over a cycle the angle climbs in order: it turns 0 to 90 at the top, slides down at
 * 90, turns 90 to 270 at the bottom, slides up at 270 and turns 270 to 360 at the top.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Watch_Face_52 extends Watch_Face
{

    public Watch_Face_52(Context mContext)
    {
        super(mContext);
    }

    public Watch_Face_52(Context mContext, Watch_Face_Item WFI)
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
        // Reduces the inherited t_h field itself rather than a copy, so the branches below see 0
        // to 11 for non-negative input.
        t_h=(t_h % 12);
        if (t_h>=0 && t_h<2) {
            cx += 0;
            cy += 0;
            canvas.rotate((int) ((double)((t_h % 8) ) / 8 * 360) + (int)(((double)(t_m % 60)/60) * 45), min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        }
        else if (t_h>=2 && t_h<4) {
            cx += 0;
            cy += (t_h-2) * 48;
            // Hour slides move 48 pixels per hour and add the minutes' share: t_h 3 and t_m 30
            // give 48 + 24 = 72.
            cy += (int)(((double)(t_m % 60)/60) * 48);
            canvas.rotate(90, min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        }
        else if (t_h>=4 && t_h<8) {
            cx += 0;
            cy += 96;
            // t_h 4 gives 2/8*360 = 90, meeting the end of the downward slide, and t_h 7 at t_m 59
            // gives 225 + 44 = 269.
            canvas.rotate((int) ((double)((t_h-2) % 8) / 8 * 360) + (int)(((double)(t_m % 60)/60) * 45), min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        }
        else if (t_h>=8 && t_h<10) {
            cx += 0;
            cy += (2-(t_h-8)) * 48;
            // Slides back up from 96: t_h 9 and t_m 30 give 48 - 24 = 24.
            cy -= (int)(((double)(t_m % 60) / 60) * 48);
            canvas.rotate(270, min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        }
        else if (t_h>=10 && t_h<12) {
            cx += 0;
            cy += 0;
            // t_h 10 gives 6/8*360 = 270, and t_h 11 at t_m 59 gives 315 + 44 = 359, closing the
            // turn back to 0.
            canvas.rotate((int) ((double)((t_h-4) % 8) / 8 * 360) + (int)(((double)(t_m % 60)/60) * 45), min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        }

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
        // Minutes follow the same track in whole-minute steps: 9 degrees per minute while turning
        // and 9.6 pixels per minute while sliding. So t_m 19 sits at 86 and t_m 20 at 96.
        if (t_m>=0 && t_m<10) {
            cx += 0;
            cy += 0;
            canvas.rotate((int) ((double)((t_m % 40) ) / 40 * 360) , min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        }
        else if (t_m>=10 && t_m<20) {
            cx += 0;
            cy += (int)((t_m-10) * 9.6);
            canvas.rotate(90, min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        }
        else if (t_m>=20 && t_m<40) {
            cx += 0;
            cy += 96;
            canvas.rotate((int) ((double)((t_m-10) % 40) / 40 * 360) , min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        }
        else if (t_m>=40 && t_m<50) {
            cx += 0;
            cy += (int)((10-(t_m-40)) * 9.6);
            canvas.rotate(270, min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        }
        else if (t_m>=50 && t_m<60) {
            cx += 0;
            cy += 0;
            canvas.rotate((int) ((double)((t_m-20) % 40) / 40 * 360), min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        }

        canvas.restore();
    }

}
