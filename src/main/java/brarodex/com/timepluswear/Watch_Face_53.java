/*
 * Builds an hour arc from repeated 15-degree copies of bmap_h. The 12-hour value and minutes
 * become a total angle by summing per-hour widths from min_deg, and copies tile the arc up to that
 * angle.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Watch_Face_53 extends Watch_Face
{

    public Watch_Face_53(Context mContext)
    {
        super(mContext);
    }

    public Watch_Face_53(Context mContext, Watch_Face_Item WFI)
    {
        super(mContext, WFI);
    }


    @Override
    public void draw_h(Canvas canvas)
    {
        // angle covered by each hour, starting from 6 o'clock
        int min_deg[] = {43,28,28,28,27,28,28,27,28,27,29,40};


        if (bmap_h == null)
            return;

        Bitmap myBitmap = bmap_h;
        int mid_x = myBitmap.getWidth() / 2;
        int mid_y = myBitmap.getHeight() / 2;

        int cx = WFI.WI_h.getX();
        int cy = WFI.WI_h.getY();


        canvas.save();
        t_h=(t_h % 12);


        int deg = 0;
        if (t_h<6){
            for (int i=0;i<t_h+6;i++){
                deg += min_deg[i];
            }
            deg += (int)((double)t_m/60 * min_deg[t_h+6]);
        }
        else
        {
            for (int i=0;i<t_h-6;i++){
                deg += min_deg[i];
            }
            // t_h 8 and t_m 30 take this branch: 43 + 28 = 71, plus (int)(0.5 * 28) = 14, gives
            // 85. t_h 6 at t_m 0 gives 0 and draws nothing.
            deg += (int)((double)t_m/60 * min_deg[t_h-6]);
        }

        int img_deg = 15;

        // fill the arc with copies of a 15-degree segment
        int loop_count = (deg-(deg % img_deg))/img_deg;
        int mod_count  =  deg % img_deg;

        for (int i = 0;i<loop_count;i++){
            canvas.save();
            canvas.rotate(i*img_deg+1, min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
            canvas.restore();
        }

        if (mod_count > 0){
            canvas.save();
            // For 85, five copies land at 1, 16, 31, 46 and 61, and this one at 70, so the arc
            // ends exactly at deg. A multiple of 15 needs no extra copy.
            canvas.rotate(deg-img_deg, min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
            canvas.restore();
        }




        canvas.restore();
    }
}
