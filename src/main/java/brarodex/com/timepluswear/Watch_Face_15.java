/*
 * Animates the second-hand layer as a six-frame horizontal strip, advancing one frame per draw
 * instead of rotating.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Watch_Face_15 extends Watch_Face{

    /**
     * The frame shown by the last draw_s; it persists across draws, so the animation speed follows
     * how often the view redraws.
     */
    int now_index = 0;

    public Watch_Face_15(Context mContext) {
        super(mContext);
    }
    public Watch_Face_15(Context mContext, Watch_Face_Item WFI) {
        super(mContext,WFI);
    }

    @Override
    public void draw_s(Canvas canvas) {
        if (bmap_s != null) {
            Bitmap myBitmap = bmap_s;

            int image_index = 6;
            // Cycles through 1 to 5 and then 0, so the first draw shows frame 1. In a 600-pixel
            // strip, frame 2 gives mid_x = 50 + 200 = 250, which centers that frame on the offset
            // point.
            if(now_index+1>=image_index){
                now_index=0;
            }else now_index++;
            int mid_x  = myBitmap.getWidth()/image_index / 2;
            mid_x += myBitmap.getWidth()/(image_index)*now_index ;
            int mid_y = myBitmap.getHeight() / 2;
            int cx = WFI.WI_s.getX();
            int cy = WFI.WI_s.getY();
            canvas.save();
            int update_time;
            try {
                update_time = Integer.parseInt(WFI.WI_s.function);
            } catch (Exception e) {
                e.printStackTrace();
                update_time= 1;
            }
            canvas.drawBitmap(myBitmap, min_w - mid_x+cx, min_h - mid_y+cy, null);
            canvas.restore();
        }

    }



}
