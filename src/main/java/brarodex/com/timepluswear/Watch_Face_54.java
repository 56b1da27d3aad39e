/*
 * Places bmap_m on a circle of radius 95 around the WI_m position, at the angle a 12-hour hand
 * would have. It also spins the bitmap about its own centre at 3.5 degrees per elapsed minute.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

public class Watch_Face_54 extends Watch_Face
{

    public Watch_Face_54(Context mContext)
    {
        super(mContext);
    }

    public Watch_Face_54(Context mContext, Watch_Face_Item WFI)
    {
        super(mContext, WFI);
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


        t_h = (t_h % 12);

        // place the bitmap on a circle of radius 95 at the hour-hand angle
        double angle =  (((double)(t_h % 12 ) / 12 * 360) + (((double)(t_m % 60)/60) * 30));
        int new_x = (int)(Math.sin(Math.PI*angle/180) * 95);
        // Sine for x and negated cosine for y put 0 degrees straight up, turning clockwise on a
        // y-down canvas: 90 degrees gives (95, 0).
        int new_y = (int)(-(Math.cos(Math.PI*angle / 180) * 95));
        Log.v("",""+angle+": "+new_x+" , "+new_y);

        cx += new_x;
        cy += new_y;
        Log.v("cx , cy",""+cx+" , "+cy);
        Log.v("x , y",""+(min_w - mid_x + cx)+" , "+(min_h - mid_y + cy));

        canvas.save();
        // t_h 3 and t_m 0 give 180 minutes times 3.5 = 630, which wraps to 270.
        canvas.rotate(  (int)((  (double)(((t_h*60)+t_m))*3.5)%360)  , min_w + cx, min_h + cy);
        canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        canvas.restore();




    }
}
