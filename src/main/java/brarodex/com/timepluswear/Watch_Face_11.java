/*
 * Changes two layers of the base face. The second hand turns twice per minute, and the ch layer
 * turns by the same angle in the opposite direction about its own offset point.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;


public class Watch_Face_11 extends Watch_Face{


    public Watch_Face_11(Context mContext) {
        super(mContext);
    }
    public Watch_Face_11(Context mContext, Watch_Face_Item WFI) {
        super(mContext,WFI);
    }

    @Override
    public void draw_s(Canvas canvas) {
        if (bmap_s != null) {

            Bitmap myBitmap = bmap_s;

            int mid_x = myBitmap.getWidth()/2;
            int mid_y = myBitmap.getHeight( )/2;
            int cx = WFI.WI_s.getX();
            int cy = WFI.WI_s.getY();
            canvas.save();
            int update_time;
            try {
                update_time = Integer.parseInt(WFI.WI_s.function);
            } catch (Exception e) {
                e.printStackTrace();
                update_time = 1;
            }
            if(update_time>0) {
                // The base seconds angle is doubled, then taken modulo 360: at 45 s, 270 * 2 = 540
                // is drawn as 180 degrees. A function that parses to 0 or less leaves the hand
                // unrotated.
                canvas.rotate((((int)(((t_s%60)/60.0)*360.0))+((int)(((t_ms%1000)/1000.0)*6.0)))*2%360,min_w+cx,min_h+cy);
            }
            canvas.drawBitmap(myBitmap, min_w - mid_x+cx, min_h - mid_y+cy, null);
            canvas.restore();

        }

    }

    @Override
    public void draw_ch(Canvas canvas) {
        if (bmap_ch != null) {
            Bitmap myBitmap = bmap_ch;

            int mid_x = myBitmap.getWidth()/2;
            int mid_y = myBitmap.getHeight( )/2;
            int cx = WFI.WI_ch.getX();
            int cy = WFI.WI_ch.getY();
            canvas.save();
            int update_time;
            try {
                update_time = Integer.parseInt(WFI.WI_s.function);
            } catch (Exception e) {
                e.printStackTrace();
                update_time = 1;
            }
            if(update_time>0) {
                // The angle is negated before %, so the result lies from -359 to 0; at 45 s it is
                // -180. Whether to rotate is decided by the second hand's function, not by ch's.
                canvas.rotate(-(((int)(((t_s%60)/60.0)*360.0))+((int)(((t_ms%1000)/1000.0)*6.0)))*2%360,min_w+cx,min_h+cy);
            }
            canvas.drawBitmap(myBitmap, min_w - mid_x+cx, min_h - mid_y+cy, null);
            canvas.restore();

        }

    }

}
