/*
 * Shows the day of the week by picking one frame from a horizontal strip. The ch layer holds four
 * frames for Monday to Thursday, and cm holds three for Friday, Saturday and Sunday. Each override
 * shifts the whole strip so the chosen frame's center lands on the second-hand item's offset
 * point.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Watch_Face_1 extends Watch_Face{

    int now_index = 0;

    public Watch_Face_1(Context mContext) {
        super(mContext);
    }
    public Watch_Face_1(Context mContext, Watch_Face_Item WFI) {
        super(mContext,WFI);
    }

    @Override
    public void draw_ch(Canvas canvas) {
        if (bmap_ch != null&&d_w>1&&d_w<6) {
            Bitmap myBitmap = bmap_ch;

            int image_index = 4;
            int mid_x  = myBitmap.getWidth()/image_index / 2;
            // Monday (d_w 2) maps to frame 0. In a 400-pixel strip each frame is 100 wide, and
            // Wednesday gives mid_x = 50 + 200 = 250.
            now_index = d_w-2;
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

    @Override
    public void draw_cm(Canvas canvas) {
        if (bmap_cm != null&&(d_w==1||d_w==6||d_w==7)) {
            Bitmap myBitmap = bmap_cm;

            int image_index = 3;
            int mid_x  = myBitmap.getWidth()/image_index / 2;
            // Sunday (d_w 1) gives a negative difference and takes frame 2; Friday and Saturday
            // take frames 0 and 1.
            if((d_w -6)<0){
                now_index = 2;
            }else {
                now_index = d_w -6;
            }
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
