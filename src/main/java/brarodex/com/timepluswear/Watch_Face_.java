/*
 * The same face as Watch_Face, but with draw_h emptied, so the hour hand is never painted;
 * draw_moto360 still checks bmap_h.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.graphics.Canvas;


public class Watch_Face_ extends Watch_Face{


    public Watch_Face_(Context mContext) {
        super(mContext);
    }
    public Watch_Face_(Context mContext, Watch_Face_Item WFI) {
        super(mContext,WFI);
    }

    @Override
    public void draw_h(Canvas canvas) {

    }


}
