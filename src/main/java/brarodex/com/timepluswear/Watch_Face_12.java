/*
 * Changes two layers to show the date. The t layer follows the day of the month instead of the
 * temperature, and the ch layer turns to the day of the week.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Watch_Face_12 extends Watch_Face{


    public Watch_Face_12(Context mContext) {
        super(mContext);
    }
    public Watch_Face_12(Context mContext, Watch_Face_Item WFI) {
        super(mContext,WFI);
    }

    @Override
    public void draw_t(Canvas canvas) {

        if (bmap_t != null) {
            Bitmap myBitmap = bmap_t;

            int mid_x = myBitmap.getWidth()/2;
            int mid_y = myBitmap.getHeight( )/2;
            int cx = WFI.WI_t.getX();
            int cy = WFI.WI_t.getY();

            // Uses the same mode#offset#factor scheme as the base draw_t, with d_d - 1 as the
            // input, so the 1st gives just the offset. With "0#0#11.6" the 10th rotates 9 * 11.6 =
            // 104.4, truncated to 104 degrees; mode 1 shifts the bitmap down and mode 2 shifts it
            // right by that value.
            String[] temp_values = WFI.WI_t.function.split("#");
            if(temp_values.length>=3) {
                canvas.save();
                if (temp_values[0].equalsIgnoreCase("0")) {
                    Double d_p = Double.parseDouble(temp_values[2]);
                    Double d_s = Double.parseDouble(temp_values[1]);
                    canvas.rotate(((int)(((d_d-1) * d_p) + d_s))%360, min_w + cx, min_h + cy);
                    canvas.drawBitmap(myBitmap, min_w - mid_x+ cx, min_h - mid_y + cy, null);
                } else if (temp_values[0].equalsIgnoreCase("1")) {
                    Double d_p = Double.parseDouble(temp_values[2]);
                    Double d_s = Double.parseDouble(temp_values[1]);
                    double temp = ((d_d-1) * d_p) + d_s;
                    canvas.drawBitmap(myBitmap, min_w - mid_x+ cx, min_h - mid_y + cy + (int) temp, null);
                } else if (temp_values[0].equalsIgnoreCase("2")) {
                    Double d_p = Double.parseDouble(temp_values[2]);
                    Double d_s = Double.parseDouble(temp_values[1]);
                    double temp = ((d_d-1) * d_p) + d_s;
                    canvas.drawBitmap(myBitmap, min_w - mid_x+ cx +(int) temp, min_h - mid_y + cy , null);
                }
                canvas.restore();
            }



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
            // The angle is 51 degrees per weekday minus 7: Sunday (d_w 1) gives -7 and Saturday
            // (d_w 7) gives 6 * 51 - 7 = 299 degrees.
            canvas.rotate(((int) ((d_w-1) * 51.00))-7, min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x+cx, min_h - mid_y+cy, null);
            canvas.restore();
        }

    }

}
