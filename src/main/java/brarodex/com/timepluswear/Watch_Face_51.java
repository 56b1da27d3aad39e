/*
 * Draws six copies of bmap_s around (min_w, min_h), one for each ten-second block, each resting at
 * its own start angle. Only the copy whose block contains t_s turns, sweeping about 60 degrees
 * over its ten seconds. The moving marker therefore passes from segment to segment through the
 * minute.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Watch_Face_51 extends Watch_Face
{

    public Watch_Face_51(Context mContext)
    {
        super(mContext);
    }

    public Watch_Face_51(Context mContext, Watch_Face_Item WFI)
    {
        super(mContext, WFI);
    }


    @Override
    public void draw_s(Canvas canvas)
    {
        if (bmap_s == null)
            return;

        // per segment: x offset, y offset, start angle, end angle
        int[][] sec_loc = new int[6][4];
        sec_loc[0][0] = 29;sec_loc[0][1] = -48;sec_loc[0][2] = 2;sec_loc[0][3] = 62;
        sec_loc[1][0] = 55;sec_loc[1][1] = 1;sec_loc[1][2] = 62;sec_loc[1][3] = 122;
        sec_loc[2][0] = 27;sec_loc[2][1] = 49;sec_loc[2][2] = 122;sec_loc[2][3] = 182;
        sec_loc[3][0] = -29;sec_loc[3][1] = 47;sec_loc[3][2] = 180;sec_loc[3][3] = 240;
        sec_loc[4][0] = -56;sec_loc[4][1] = -1;sec_loc[4][2] = 241;sec_loc[4][3] = 301;
        sec_loc[5][0] = -28;sec_loc[5][1] = -49;sec_loc[5][2] = 302;sec_loc[5][3] = 362;

        for (int idx=0;idx<sec_loc.length;idx++) {

            // Each copy pivots about its own fixed offset rather than a WFI position.
            int cx = sec_loc[idx][0];
            int cy = sec_loc[idx][1];
            int start_deg = sec_loc[idx][2];

            Bitmap myBitmap = bmap_s;
            int mid_x = myBitmap.getWidth() / 2;
            int mid_y = myBitmap.getHeight() / 2;



            canvas.save();


            int update_time = 1;
            try {
                // The text is parsed on every pass of the loop. A value of 0 or less skips all
                // rotation, so every copy is drawn unrotated, and a parse failure leaves 1.
                update_time = Integer.parseInt(WFI.WI_s.function);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // only the segment covering the current ten seconds moves
            if (update_time > 0) {
                // The angle is 6 degrees per second within the block, plus up to 5 from t_ms,
                // added to start_deg. For example, t_s 23 and t_ms 500 match idx 2 below and give
                // 18 + 3 + 122 = 143, inside that segment's 122 to 182 span.
                if (t_s >= 0 && t_s < 10 && idx == 0) {
                    canvas.rotate((int) ((double) ((t_s % 10) ) / 60 * 360) + (int) ((double) (t_ms % 1000) / 1000 * 6) + start_deg, min_w + cx, min_h + cy);
                } else if (t_s >= 10 && t_s < 20 && idx == 1) {
                    canvas.rotate((int) ((double) ((t_s % 10) ) / 60 * 360) + (int) ((double) (t_ms % 1000) / 1000 * 6) + start_deg, min_w + cx, min_h + cy);
                } else if (t_s >= 20 && t_s < 30 && idx == 2) {
                    canvas.rotate((int) ((double) ((t_s % 10) ) / 60 * 360) + (int) ((double) (t_ms % 1000) / 1000 * 6) + start_deg, min_w + cx, min_h + cy);
                } else if (t_s >= 30 && t_s < 40 && idx == 3) {
                    canvas.rotate((int) ((double) ((t_s % 10) ) / 60 * 360) + (int) ((double) (t_ms % 1000) / 1000 * 6) + start_deg, min_w + cx, min_h + cy);
                } else if (t_s >= 40 && t_s < 50 && idx == 4) {
                    canvas.rotate((int) ((double) ((t_s % 10) ) / 60 * 360) + (int) ((double) (t_ms % 1000) / 1000 * 6) + start_deg, min_w + cx, min_h + cy);
                } else if (t_s >= 50 && t_s < 60 && idx == 5) {
                    canvas.rotate((int) ((double) ((t_s % 10) ) / 60 * 360) + (int) ((double) (t_ms % 1000) / 1000 * 6) + start_deg, min_w + cx, min_h + cy);
                } else {
                    // Copies outside the current block rest at their start angle, and so do all
                    // six when t_s is outside 0 to 59.
                    canvas.rotate(start_deg, min_w + cx, min_h + cy);
                }
            }


            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
            canvas.restore();
        }
    }
}
