/*
 * Draws a layered watch face as an Android view, each layer centered on the view's midpoint plus
 * that layer's own offset. The item given to the constructor supplies the bitmaps, which
 * init_image copies into fields, along with per-layer offsets, z order and a '#'-separated
 * function string. Each onDraw paints the background, reads the battery broadcast and the current
 * time into fields, sorts the layers that are present by z, and calls the matching draw_ method
 * for each. The draw_ methods read those shared fields, so a subclass changes one layer by
 * overriding its draw_ method.
 */
package brarodex.com.timepluswear;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class Watch_Face extends View {
    /**
     * Layer bitmaps copied from the item by init_image; when one is null, its draw_ method paints
     * nothing.
     */
    Bitmap bmap_h = null;
    Bitmap bmap_m = null;
    Bitmap bmap_s = null;
    Bitmap bmap_bg = null;
    Bitmap bmap_ch = null;
    Bitmap bmap_cm = null;
    Bitmap bmap_cs = null;
    Bitmap bmap_b = null;
    Bitmap bmap_t = null;


    private int h;
    private int w;


    /**
     * Half the view's width and height, which is its center. Both stay 0 until the first
     * onSizeChanged, so any earlier draw centers on the top-left corner.
     */
    int min_h;
    int min_w;

    /**
     * Refreshed at the start of each onDraw and read by the draw_ methods, including subclass
     * overrides.
     */
    Calendar rightNow;
    int t_h;
    int t_m;
    int t_s;
    int t_ms;

    int d_d;
    int d_w;
    String d_w_str;
    int d_m;

    Paint paint = new Paint();


    /**
     * Battery percentage and battery temperature in degrees Celsius, both set on each onDraw and
     * read by draw_b and draw_t.
     */
    float i_b = 0;
    Intent batteryIntent = null;
    float i_t = 0;
    Intent temperatureIntent = null;

    float i_count =0;

    Watch_Face_Item WFI;


    /**
     * Sets no item and loads no bitmaps, while onDraw reads the item's fields, so a view made this
     * way needs WFI set before it is drawn.
     */
    public Watch_Face(Context mContext) {
        super(mContext);
    }

    public Watch_Face(Context mContext, Watch_Face_Item WFI) {
        super(mContext);

        this.WFI = WFI;

        init_image();
    }

    public void init_image() {


        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);


        bmap_h = WFI.getBmap_h();
        bmap_m = WFI.getBmap_m();
        bmap_s = WFI.getBmap_s();
        bmap_bg = WFI.getBmap_bg();
        bmap_ch = WFI.getBmap_ch();
        bmap_cm = WFI.getBmap_cm();
        bmap_cs = WFI.getBmap_cs();
        bmap_b = WFI.getBmap_b();
        bmap_t = WFI.getBmap_t();


    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        this.w = w;
        this.min_w = this.w / 2;
        this.h = h;
        this.min_h = this.h / 2;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(
            Canvas canvas) {

        // The background is drawn first and centered, so every later layer paints over it; a
        // 320x320 bitmap in a 320x320 view lands at (0, 0).
        if (bmap_bg != null) {
            Bitmap myBitmap = bmap_bg;
            int mid_x = myBitmap.getWidth() / 2;
            int mid_y = myBitmap.getHeight() / 2;
            canvas.drawBitmap(myBitmap, min_w - mid_x, min_h - mid_y, null);
        }


        // A null receiver returns the last sticky battery broadcast without registering anything.
        // It is read again on each draw, so the layers follow the battery and its temperature.
        temperatureIntent = super.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 becomes 31.5.
        i_t = temperatureIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        batteryIntent = super.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fall back to 50% when the battery level is unavailable
        if (level == -1 || scale == -1) {
            i_b = 50.0f;
        } else {
            // For example, level 45 on a scale of 50 gives 90.0.
            i_b = ((float) level / (float) scale) * 100.0f;
        }


        rightNow = Calendar.getInstance();
        t_h = rightNow.get(Calendar.HOUR_OF_DAY);
        t_m = rightNow.get(Calendar.MINUTE);
        t_s = rightNow.get(Calendar.SECOND);
        t_ms = rightNow.get(Calendar.MILLISECOND);

        d_d = rightNow.get(Calendar.DATE);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so d_w - 1 indexes strDays; an index
        // outside the array leaves d_w_str empty.
        d_w = rightNow.get(Calendar.DAY_OF_WEEK);
        String[] strDays = new String[]{"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};
        try {
            d_w_str = strDays[d_w - 1];
        } catch (Exception e) {
            d_w_str = "";
        }
        // Calendar.MONTH is zero-based, with January as 0.
        d_m = rightNow.get(Calendar.MONTH);


        // Layers without a bitmap, and the date when its font size is 0, are left out and so never
        // drawn. The date is wrapped in Watch_Date_Adapter so it fits in this Watch_Image list.
        ArrayList<Watch_Image> watchesList = new ArrayList<Watch_Image>();
        if (WFI.WI_h.image != null) watchesList.add(WFI.WI_h);
        if (WFI.WI_ch.image != null) watchesList.add(WFI.WI_ch);
        if (WFI.WI_m.image != null) watchesList.add(WFI.WI_m);
        if (WFI.WI_cm.image != null) watchesList.add(WFI.WI_cm);
        if (WFI.WI_s.image != null) watchesList.add(WFI.WI_s);
        if (WFI.WI_cs.image != null) watchesList.add(WFI.WI_cs);
        if (WFI.WD_d.getFontSize() != 0)
            watchesList.add(new Watch_Date_Adapter(WFI.WD_d));
        if (WFI.WI_b.image != null) watchesList.add(WFI.WI_b);
        if (WFI.WI_t.image != null) watchesList.add(WFI.WI_t);
        // Lower z sorts first and is painted underneath. Collections.sort is stable, so entries
        // that compare equal keep the insertion order above; a pair where either z is null counts
        // as equal.
        Collections.sort(watchesList, new Comparator<Watch_Image>() {
            @Override
            public int compare(Watch_Image WI1, Watch_Image WI2) {
                if (WI1.z != null && WI2.z != null) {
                    return WI1.z.compareTo(WI2.z);
                } else
                    return 0;
            }
        });
        // Each entry's desc selects a draw_ method, and that method reads its bitmap and settings
        // from the item's fields, not from the list entry.
        for (int i = 0; i < watchesList.size(); i++) {
            if (watchesList.get(i).desc == "h") {
                draw_h(canvas);
            } else if (watchesList.get(i).desc == "m") {
                draw_m(canvas);
            } else if (watchesList.get(i).desc == "s") {
                draw_s(canvas);
            } else if (watchesList.get(i).desc == "ch") {
                draw_ch(canvas);
            } else if (watchesList.get(i).desc == "cm") {
                draw_cm(canvas);
            } else if (watchesList.get(i).desc == "cs") {
                draw_cs(canvas);
            } else if (watchesList.get(i).desc == "d") {
                draw_d(canvas);
            } else if (watchesList.get(i).desc == "b") {
                draw_b(canvas);
            } else if (watchesList.get(i).desc == "t") {
                draw_t(canvas);
            }
        }


        draw_moto360(canvas);
    }


    /**
     * invalidate only schedules a redraw; that onDraw then reads the time and battery values
     * again.
     */
    public void onUpdate() {
        invalidate();

    }


    /**
     * Decodes R.drawable.moto360 on each call and centers it over every other layer; it is skipped
     * when there is no hour-hand bitmap.
     */
    public void draw_moto360(Canvas canvas) {

        if(bmap_h!=null) {
            Bitmap myBitmap = BitmapFactory.decodeResource(super.getContext().getResources(), R.drawable.moto360);
            int mid_x = myBitmap.getWidth() / 2;
            int mid_y = myBitmap.getHeight() / 2;
            int cx = 0;
            int cy = 0;
            canvas.save();
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
            canvas.restore();
        }

    }


    /**
     * The bitmap is centered on (min_w + cx, min_h + cy) and rotated about that point. The angle
     * is 30 degrees per hour plus half a degree per minute, with each part truncated to int, so
     * 15:30 gives 90 + 15 = 105 degrees.
     */
    public void draw_h(Canvas canvas) {
        if (bmap_h != null) {
            Bitmap myBitmap = bmap_h;

            int mid_x = myBitmap.getWidth() / 2;
            int mid_y = myBitmap.getHeight() / 2;
            int cx = WFI.WI_h.getX();
            int cy = WFI.WI_h.getY();
            canvas.save();
            canvas.rotate(((int) (((t_h % 12) / 12.0) * 360.0)) + ((int) (((t_m % 60) / 60.0) * 30.0)), min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
            canvas.restore();
        }

    }

    /**
     * Six degrees per minute with no seconds fraction, so the hand jumps once a minute; at 20
     * minutes it points at 120 degrees.
     */
    public void draw_m(Canvas canvas) {
        if (bmap_m != null) {
            Bitmap myBitmap = bmap_m;

            int mid_x = myBitmap.getWidth() / 2;
            int mid_y = myBitmap.getHeight() / 2;
            int cx = WFI.WI_m.getX();
            int cy = WFI.WI_m.getY();
            canvas.save();
            canvas.rotate((int) (((t_m % 60) / 60.0) * 360.0), min_w + cx, min_h + cy);
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
            canvas.restore();
        }

    }

    /**
     * A function that parses to 0 or less leaves the hand unrotated, and text that doesn't parse
     * counts as 1. The angle is six degrees per second plus the millisecond share of the next six,
     * so 10.5 s gives 60 + 3 = 63 degrees.
     */
    public void draw_s(Canvas canvas) {
        if (bmap_s != null) {
            Bitmap myBitmap = bmap_s;

            int mid_x = myBitmap.getWidth() / 2;
            int mid_y = myBitmap.getHeight() / 2;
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
            if (update_time > 0) {
                canvas.rotate(((int) (((t_s % 60) / 60.0) * 360.0)) + ((int) (((t_ms % 1000) / 1000.0) * 6.0)), min_w + cx, min_h + cy);
            }
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
            canvas.restore();

        }

    }

    /**
     * The ch, cm and cs layers are only centered with their offsets and are never rotated.
     */
    public void draw_ch(Canvas canvas) {
        if (bmap_ch != null) {
            Bitmap myBitmap = bmap_ch;

            int mid_x = myBitmap.getWidth() / 2;
            int mid_y = myBitmap.getHeight() / 2;
            int cx = WFI.WI_ch.getX();
            int cy = WFI.WI_ch.getY();
            canvas.save();
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
            canvas.restore();
        }
    }

    public void draw_cm(Canvas canvas) {
        if (bmap_cm != null) {
            Bitmap myBitmap = bmap_cm;

            int mid_x = myBitmap.getWidth() / 2;
            int mid_y = myBitmap.getHeight() / 2;
            int cx = WFI.WI_cm.getX();
            int cy = WFI.WI_cm.getY();
            canvas.save();
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
            canvas.restore();
        }
    }

    public void draw_cs(Canvas canvas) {
        if (bmap_cs != null) {
            Bitmap myBitmap = bmap_cs;

            int mid_x = myBitmap.getWidth() / 2;
            int mid_y = myBitmap.getHeight() / 2;
            int cx = WFI.WI_cs.getX();
            int cy = WFI.WI_cs.getY();
            canvas.save();
            canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
            canvas.restore();
        }
    }

    /**
     * The text starts at (min_w + cx, min_h + cy), with that y as its baseline. When getFormat is
     * true the day is zero-padded (5 becomes "05"); otherwise a single-digit day gets a leading
     * space (" 5").
     */
    public void draw_d(Canvas canvas) {
        if (WFI.WD_d.getFontSize() != 0) {

            int cx = WFI.WD_d.getX();
            int cy = WFI.WD_d.getY();
            canvas.save();
            Paint paint = new Paint();

            paint.setColor(WFI.WD_d.getFontColor_int());
            paint.setTextSize(WFI.WD_d.getFontSize());
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            String temp_str = "" + d_d;
            if (WFI.WD_d.getFormat()) {
                DecimalFormat formatter = new DecimalFormat("00");

                temp_str = formatter.format(d_d);
            } else if (d_d < 10) {
                temp_str = " " + temp_str;
            }

            canvas.drawText("" + temp_str, min_w + cx, min_h + cy, paint);
            canvas.restore();

        }
    }


    /**
     * function has the form mode#offset#factor and needs at least three parts, or nothing is
     * drawn. battery * factor + offset rotates the bitmap (mode 0, truncated, modulo 360), shifts
     * it down (mode 1) or shifts it right (mode 2); any other mode draws nothing. At 80% with
     * "0#-90#1.8" that is 144 - 90 = 54 degrees. A part that isn't a number makes
     * Double.parseDouble throw.
     */
    public void draw_b(Canvas canvas) {

        if (bmap_b != null) {
            Bitmap myBitmap = bmap_b;

            int mid_x = myBitmap.getWidth() / 2;
            int mid_y = myBitmap.getHeight() / 2;
            int cx = WFI.WI_b.getX();
            int cy = WFI.WI_b.getY();

            String[] temp_values = WFI.WI_b.function.split("#");
            if (temp_values.length >= 3) {
                canvas.save();
                if (temp_values[0].equalsIgnoreCase("0")) {
                    Double d_p = Double.parseDouble(temp_values[2]);
                    Double d_s = Double.parseDouble(temp_values[1]);
                    canvas.rotate(((int) ((i_b * d_p) + d_s)) % 360, min_w + cx, min_h + cy);
                    canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
                } else if (temp_values[0].equalsIgnoreCase("1")) {
                    Double d_p = Double.parseDouble(temp_values[2]);
                    Double d_s = Double.parseDouble(temp_values[1]);
                    double temp = ((i_b * d_p) + d_s);
                    canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy + (int) temp, null);
                } else if (temp_values[0].equalsIgnoreCase("2")) {
                    Double d_p = Double.parseDouble(temp_values[2]);
                    Double d_s = Double.parseDouble(temp_values[1]);
                    double temp = ((i_b * d_p) + d_s);
                    canvas.drawBitmap(myBitmap, min_w - mid_x + cx + (int) temp, min_h - mid_y + cy, null);
                }

                canvas.restore();
            }


        }

    }


    /**
     * Uses the same mode#offset#factor scheme as draw_b, driven by the temperature; 31.5 with
     * "1#0#2" moves the bitmap 63 pixels down.
     */
    public void draw_t(Canvas canvas) {

        if (bmap_t != null) {
            Bitmap myBitmap = bmap_t;

            int mid_x = myBitmap.getWidth() / 2;
            int mid_y = myBitmap.getHeight() / 2;
            int cx = WFI.WI_t.getX();
            int cy = WFI.WI_t.getY();

            String[] temp_values = WFI.WI_t.function.split("#");
            if (temp_values.length >= 3) {
                canvas.save();
                if (temp_values[0].equalsIgnoreCase("0")) {
                    Double d_p = Double.parseDouble(temp_values[2]);
                    Double d_s = Double.parseDouble(temp_values[1]);
                    canvas.rotate(((int) ((i_t * d_p) + d_s)) % 360, min_w + cx, min_h + cy);
                    canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy, null);
                } else if (temp_values[0].equalsIgnoreCase("1")) {
                    Double d_p = Double.parseDouble(temp_values[2]);
                    Double d_s = Double.parseDouble(temp_values[1]);
                    double temp = ((i_t * d_p) + d_s);
                    canvas.drawBitmap(myBitmap, min_w - mid_x + cx, min_h - mid_y + cy + (int) temp, null);
                } else if (temp_values[0].equalsIgnoreCase("2")) {
                    Double d_p = Double.parseDouble(temp_values[2]);
                    Double d_s = Double.parseDouble(temp_values[1]);
                    double temp = ((i_t * d_p) + d_s);
                    canvas.drawBitmap(myBitmap, min_w - mid_x + cx + (int) temp, min_h - mid_y + cy, null);
                }
                canvas.restore();
            }


        }

    }

}
