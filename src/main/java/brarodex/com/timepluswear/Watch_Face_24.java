/*
 * Replaces date drawing with the day-of-month number and the d_w_str text side by side, both using
 * the WD_d item's position, colour and size.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.text.DecimalFormat;

public class Watch_Face_24 extends Watch_Face
{

    public Watch_Face_24(Context mContext)
    {
        super(mContext);
    }

    public Watch_Face_24(Context mContext, Watch_Face_Item WFI)
    {
        super(mContext, WFI);
    }

    @Override
    public void draw_d(Canvas canvas)
    {
        // A font size of zero hides both texts, because the weekday string is drawn by this method
        // too.
        if (WFI.WD_d.getFontSize() == 0)
            return;

        int cx = WFI.WD_d.getX();
        int cy = WFI.WD_d.getY();

        canvas.save();
        Paint my_floatingPaint = new Paint();
        my_floatingPaint.setColor(WFI.WD_d.getFontColor_int());
        my_floatingPaint.setTextSize(WFI.WD_d.getFontSize());
        // The weekday text below reuses this paint.
        my_floatingPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        // day of month: zero-padded when formatted, otherwise space-padded
        String temp_str = "" + d_d;
        if (WFI.WD_d.getFormat()) {
            DecimalFormat formatter = new DecimalFormat("00");
            // For d_d 7 this gives "07", while the branch below gives " 7", so single digits keep
            // a two-character width.
            temp_str = formatter.format(d_d);
        } else if (d_d < 10) {
            temp_str = " " + temp_str;
        }
        canvas.drawText("" + temp_str, min_w + cx, min_h + cy, my_floatingPaint);
        canvas.restore();

        canvas.save();
        // The weekday text starts 35 pixels left of the number's start on the same baseline, so
        // its width decides whether the two overlap.
        canvas.drawText("" + d_w_str, min_w + cx - 35, min_h + cy, my_floatingPaint);
        canvas.restore();
    }

}
