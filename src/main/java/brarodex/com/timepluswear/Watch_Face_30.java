/*
 * Shows one frame of a sprite strip chosen by d_w. draw_ch handles d_w 1 to 4 from the four-frame
 * bmap_ch, and draw_cm handles d_w above 4 from the three-frame bmap_cm, so at most one of them
 * draws for any d_w. Both anchor on the WI_s item's position and write the chosen frame index into
 * the shared now_index field.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Watch_Face_30 extends Watch_Face
{
    int now_index = 0;

    public Watch_Face_30(Context mContext)
    {
        super(mContext);
    }

    public Watch_Face_30(Context mContext, Watch_Face_Item WFI)
    {
        super(mContext, WFI);
    }


    @Override
    public void draw_ch(Canvas canvas)
    {
        if (bmap_ch == null)
            return;

        if (d_w>4)
            return;


        // strip of 4 frames, one per weekday 1..4
        Bitmap myBitmap = bmap_ch;
        int image_index=4;


        int mid_x = myBitmap.getWidth()/image_index / 2;
        now_index = d_w - 1;
        // mid_x becomes the centre of the chosen frame: width 400 and d_w 3 give 50 + 100*2 = 250.
        // That frame's centre lands on min_w + cx, and the rest of the strip lies to its sides.
        mid_x += myBitmap.getWidth()/image_index * now_index;

        int mid_y = myBitmap.getHeight() / 2;

        int cx = WFI.WI_s.getX();
        int cy = WFI.WI_s.getY();

        canvas.save();

        int update_time = 1;
        try{
            // A function text that does not parse only prints the stack trace and leaves
            // update_time at 1, and drawing goes on.
            update_time = Integer.parseInt(WFI.WI_s.function);
        } catch (Exception e) {
            e.printStackTrace();
        }

        canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        canvas.restore();
    }


    @Override
    public void draw_cm(Canvas canvas)
    {
        if (bmap_cm == null)
            return;

        if (d_w<=4)
            return;

        // strip of 3 frames, one per weekday 5..7
        Bitmap myBitmap = bmap_cm;
        int image_index=3;


        int mid_x = myBitmap.getWidth()/image_index / 2;
        now_index = d_w - 5;
        // Width 300 and d_w 6 give 50 + 100*1 = 150, the centre of the middle frame.
        mid_x += myBitmap.getWidth()/image_index * now_index;

        int mid_y = myBitmap.getHeight() / 2;

        int cx = WFI.WI_s.getX();
        int cy = WFI.WI_s.getY();

        canvas.save();

        int update_time = 1;
        try{
            update_time = Integer.parseInt(WFI.WI_s.function);
        } catch (Exception e) {
            e.printStackTrace();
        }

        canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
        canvas.restore();
    }


}
