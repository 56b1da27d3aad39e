/*
 * Drives each face style's draw methods straight against a RecordingCanvas and checks where, in
 * which order and at what angle each bitmap or string lands. setUp gives every test a
 * Watch_Face_Item built from the data of an owned face 7. centred pins each face's centre at
 * 160,160, so expected positions read as 160 plus or minus an offset. Each test sets the time and
 * date fields it needs (t_h, t_m, t_s, t_ms, d_d, d_w, d_m). Many tests also swap in plain bitmaps
 * from strip. Only one layer's placement is then checked at a time.
 */
package brarodex.com.timepluswear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** How the base face and each face style place their layers, as their comments say. */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceDrawingTest {
    private Watch_Face_Item item;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDevice();
        // Every face in this class draws from this item: a new Watch_Item filled from the XML of
        // an owned face 7.
        item = new Watch_Face_Item(new Watch_Item(), TestSupport.ownedFace("7"));
    }

    /** A face of face 7's data, centred on 160,160. */
    private <F extends Watch_Face> F centred(F face) {
        // The draw methods offset from min_w and min_h, so setting both to 160 puts the centre in
        // the middle of a 320 px screen.
        face.min_w = 160;
        face.min_h = 160;
        return face;
    }

    /**
     * Ten px high, so a layer drawn on the centre has its top at 155. The width sets the frame
     * size on faces that cut a strip into frames.
     */
    private static Bitmap strip(int width) {
        return Bitmap.createBitmap(width, 10, Bitmap.Config.ARGB_8888);
    }

    /**
     * Collects the left x of every draw in order, for tests where only the horizontal choice of a
     * strip frame matters.
     */
    private static List<Float> lefts(RecordingCanvas canvas) {
        List<Float> lefts = new ArrayList<Float>();
        for (RecordingCanvas.Drawn d : canvas.drawn)
            lefts.add(d.x);
        return lefts;
    }

    @Test
    public void baseFaceDrawsBackgroundThenLayersByZAndTheOverlayLast() {
        Watch_Face face = centred(new Watch_Face(TestSupport.context(), item));
        RecordingCanvas canvas = new RecordingCanvas();
        face.onDraw(canvas);
        List<Object> order = new ArrayList<Object>();
        for (RecordingCanvas.Drawn d : canvas.drawn)
            order.add(d.what);
        // Today's day of month, zero padded to two digits, because face 7's date pads with Y.
        String day = String.format("%02d", Calendar.getInstance().get(Calendar.DATE));
        // Six draws for face 7: the background, the date string, the hour, minute and second
        // hands, and the overlay.
        assertEquals(6, order.size());
        assertSame(face.bmap_bg, order.get(0));
        assertEquals("the date has z 1", day, order.get(1));
        assertSame(face.bmap_h, order.get(2));
        assertSame(face.bmap_m, order.get(3));
        assertSame(face.bmap_s, order.get(4));
        assertEquals("the overlay is 20 px wide", 20, ((Bitmap) order.get(5)).getWidth());
        // Before any battery broadcast the face holds a level of 80 and a temperature of 31.2.
        assertEquals(80f, face.i_b, 0f);
        assertEquals(31.2f, face.i_t, 0.001f);

        // ACTION_BATTERY_CHANGED is a sticky broadcast on Android, so registering for it returns
        // this intent at once. EXTRA_TEMPERATURE is in tenths of a degree Celsius: 250 gives 25,
        // and level 40 of scale 100 gives 40.
        TestSupport.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250));
        face.onDraw(new RecordingCanvas());
        assertEquals("each draw reads the battery anew", 40f, face.i_b, 0f);
        assertEquals(25f, face.i_t, 0.001f);
    }

    @Test
    public void baseHandsFollowTheTime() {
        Watch_Face face = centred(new Watch_Face(TestSupport.context(), item));
        face.t_h = 15;
        face.t_m = 30;
        face.t_s = 15;
        face.t_ms = 500;
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_h(canvas);
        face.draw_m(canvas);
        face.draw_s(canvas);
        // The expected values match 30° per hour plus 0.5° per minute for the hour hand: 15 counts
        // as 3, so 3 × 30 + 15 = 105. The minute hand matches 6° per minute: 30 × 6 = 180. The
        // seconds hand matches 6° per second with milliseconds included: 15.5 × 6 = 93.
        assertEquals(105f, canvas.angleOf(face.bmap_h), 0f);
        assertEquals(180f, canvas.angleOf(face.bmap_m), 0f);
        assertEquals(93f, canvas.angleOf(face.bmap_s), 0f);
        // The hour bitmap's left edge is the centre minus half its width, which is 5 px here.
        assertEquals("the bitmap's centre sits on the centre", 160f - 5, canvas.of(face.bmap_h).get(0).x, 0f);

        // WI_s.function is the seconds hand's rate, so "0" must stop the sweep even with t_s 15
        // and t_ms 500 set.
        face.WFI.WI_s.function = "0";
        canvas = new RecordingCanvas();
        face.draw_s(canvas);
        assertEquals("a rate of 0 leaves the seconds hand still", 0f, canvas.angleOf(face.bmap_s), 0f);
    }

    @Test
    public void batteryAndTemperatureLayersFollowTheirFunctions() {
        Watch_Face face = centred(new Watch_Face(TestSupport.context(), item));
        // Both layers get a 10 × 10 bitmap, so an unshifted layer's top-left corner is at 155,155.
        face.bmap_b = strip(10);
        face.bmap_t = strip(10);
        // Fixed readings make each case depend only on its function string: battery 50,
        // temperature 31.2.
        face.i_b = 50;
        face.i_t = 31.2f;
        // Each row is function, angle, x, y. Mode 0 rotates: −90 + 50 × 2.7 = 45°. Mode 1 moves
        // down: 155 + 10 + 50 × 1 = 215. Mode 2 moves right by the temperature: 155 + 0 + 31.2 ×
        // 10 = 467.
        String[][] cases = {{"0#-90#2.7", "45", "155", "155"}, {"1#10#1", "0", "155", "215"}, {"2#0#10", "0", "467", "155"}};
        for (String[] c : cases) {
            face.WFI.WI_b.function = c[0];
            face.WFI.WI_t.function = c[0];
            RecordingCanvas battery = new RecordingCanvas();
            face.draw_b(battery);
            RecordingCanvas temperature = new RecordingCanvas();
            face.draw_t(temperature);
            // Both layers get the same function each round. Modes 0 and 1 are read from the
            // battery layer and mode 2 from the temperature layer.
            RecordingCanvas.Drawn drawn = c[0].startsWith("2") ? temperature.drawn.get(0) : battery.drawn.get(0);
            assertEquals(c[0], Float.parseFloat(c[1]), drawn.degrees, 0f);
            assertEquals(c[0], Float.parseFloat(c[2]), drawn.x, 0f);
            assertEquals(c[0], Float.parseFloat(c[3]), drawn.y, 0f);
        }
        face.WFI.WI_b.function = "0#1";
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_b(canvas);
        assertTrue("fewer than three fields draw nothing", canvas.drawn.isEmpty());
    }

    @Test
    public void dateTakesSizeColourAndPaddingFromItsFunction() {
        Watch_Face face = centred(new Watch_Face(TestSupport.context(), item));
        // A one-digit day shows the padding, because it needs a pad character to fill two places.
        face.d_d = 7;
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_d(canvas);
        assertEquals("Y pads with a zero", 1, canvas.of("07").size());
        // Face 7's date function gives white text, size 24 and Y padding.
        assertEquals(0xFFFFFFFF, face.WFI.WD_d.getFontColor_int());
        assertEquals(24, face.WFI.WD_d.getFontSize());

        // Watch_Date reads its tags, named with the prefix d, from an XML fragment. The function
        // is size#colour#padding: here 18, a colour that does not parse, and N.
        face.WFI.WD_d = new Watch_Date("<d_x>60</d_x><d_y>x</d_y><d_function>18#nocolour#N</d_function>", "d");
        canvas = new RecordingCanvas();
        face.draw_d(canvas);
        assertEquals("N pads with a space", 1, canvas.of(" 7").size());
        assertEquals("a y that is no number counts as 0", 160f, canvas.of(" 7").get(0).y, 0f);
        assertEquals("a colour that does not parse is black", Color.BLACK, face.WFI.WD_d.getFontColor_int());

        // Colour and padding are valid here, so only the size of 0 can be what hides the text.
        face.WFI.WD_d = new Watch_Date("<d_function>0#FFFFFF#Y</d_function>", "d");
        canvas = new RecordingCanvas();
        face.draw_d(canvas);
        assertTrue("size 0 hides the date", canvas.drawn.isEmpty());

        // Only d_x is given, so the date has no function at all.
        face.WFI.WD_d = new Watch_Date("<d_x>60</d_x>", "d");
        canvas = new RecordingCanvas();
        face.draw_d(canvas);
        assertTrue("no function hides the date", canvas.drawn.isEmpty());
    }

    @Test
    public void face1ShowsTheWeekdaysFrameOfItsStrip() {
        Watch_Face_1 face = centred(new Watch_Face_1(TestSupport.context(), item));
        // Strips of 400 and 300 px, both cut into 100 px frames: ch holds four days and cm three.
        face.bmap_ch = strip(400);
        face.bmap_cm = strip(300);
        // Calendar.DAY_OF_WEEK counts Sunday as 1, so 4 is Wednesday.
        face.d_w = 4;
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_ch(canvas);
        face.draw_cm(canvas);
        // Frame 2 of 100 px frames, centred, puts the left edge at 160 − 50 − 2 × 100 = 160 − 250.
        // A single entry in the list shows the other strip drew nothing.
        assertEquals("Wednesday: frame 2 of 4, only", List.of(160f - 250), lefts(canvas));
        face.d_w = 1;
        canvas = new RecordingCanvas();
        face.draw_ch(canvas);
        face.draw_cm(canvas);
        assertEquals("Sunday: frame 2 of 3, only", List.of(160f - 250), lefts(canvas));
    }

    @Test
    public void face11TurnsSecondsTwiceAMinuteAndItsCounterHandTheOtherWay() {
        Watch_Face_11 face = centred(new Watch_Face_11(TestSupport.context(), item));
        face.bmap_ch = strip(10);
        // 10 s at twice the usual 6° per second gives 10 × 12 = 120°. The counter hand mirrors
        // this at −120°.
        face.t_s = 10;
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_s(canvas);
        face.draw_ch(canvas);
        assertEquals(120f, canvas.angleOf(face.bmap_s), 0f);
        assertEquals(-120f, canvas.angleOf(face.bmap_ch), 0f);
    }

    @Test
    public void face12TurnsItsTemperatureLayerByTheDayAndItsDialByTheWeekday() {
        Watch_Face_12 face = centred(new Watch_Face_12(TestSupport.context(), item));
        face.bmap_t = strip(10);
        face.bmap_ch = strip(12);
        // The expected 348 equals (31 − 1) × 11.6, with d_d 31. d_w 7 is Saturday.
        face.WFI.WI_t.function = "0#0#11.6";
        face.d_d = 31;
        face.d_w = 7;
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_t(canvas);
        face.draw_ch(canvas);
        assertEquals(348f, canvas.angleOf(face.bmap_t), 0f);
        assertEquals(299f, canvas.angleOf(face.bmap_ch), 0f);
    }

    @Test
    public void face15StepsOneFrameOfItsStripEachDraw() {
        Watch_Face_15 face = centred(new Watch_Face_15(TestSupport.context(), item));
        // A 600 px strip of 100 px frames, where frame n is drawn with its left edge at 110 − 100
        // × n.
        face.bmap_s = strip(600);
        RecordingCanvas canvas = new RecordingCanvas();
        for (int i = 0; i < 6; i++)
            face.draw_s(canvas);
        // Six draws give frames 1 to 5 and then wrap to frame 0, so the very first draw already
        // shows frame 1.
        assertEquals(List.of(10f, -90f, -190f, -290f, -390f, 110f), lefts(canvas));
    }

    @Test
    public void face16SweepsItsHandsOverNarrowArcs() {
        Watch_Face_16 face = centred(new Watch_Face_16(TestSupport.context(), item));
        // 6:30 on a full-circle dial would put the hour hand at 195° and the minute hand at 180°.
        // This face expects −23° and +23°.
        face.t_h = 6;
        face.t_m = 30;
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_h(canvas);
        face.draw_m(canvas);
        assertEquals(-23f, canvas.angleOf(face.bmap_h), 0f);
        assertEquals(23f, canvas.angleOf(face.bmap_m), 0f);
    }

    @Test
    public void face24WritesTheWeekdayLeftOfTheDay() {
        Watch_Face_24 face = centred(new Watch_Face_24(TestSupport.context(), item));
        face.d_d = 7;
        // d_w_str is written as given. The day is drawn 60 px right of the centre and the weekday
        // 35 px left of the day.
        face.d_w_str = "WED";
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_d(canvas);
        assertEquals(160f + 60, canvas.of("07").get(0).x, 0f);
        assertEquals(160f + 60 - 35, canvas.of("WED").get(0).x, 0f);
    }

    @Test
    public void face30SplitsTheWeekBetweenItsTwoStrips() {
        Watch_Face_30 face = centred(new Watch_Face_30(TestSupport.context(), item));
        // Same 100 px frames as face 1, but a different split of the week. Tuesday (3) gives 160 −
        // 50 − 2 × 100 and Friday (6) gives 160 − 50 − 1 × 100.
        face.bmap_ch = strip(400);
        face.bmap_cm = strip(300);
        face.d_w = 3;
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_ch(canvas);
        face.draw_cm(canvas);
        assertEquals(List.of(160f - 250), lefts(canvas));
        face.d_w = 6;
        canvas = new RecordingCanvas();
        face.draw_ch(canvas);
        face.draw_cm(canvas);
        assertEquals(List.of(160f - 150), lefts(canvas));
    }

    @Test
    public void face36DrawsItsSecondsHandOnFourSubDials() {
        Watch_Face_36 face = centred(new Watch_Face_36(TestSupport.context(), item));
        face.d_m = 6;
        face.d_d = 15;
        face.d_w = 4;
        face.t_h = 13;
        face.t_m = 30;
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_s(canvas);
        List<RecordingCanvas.Drawn> dials = canvas.of(face.bmap_s);
        // Each row is one sub-dial's x and y offset from the anchor at 159,40, followed by its
        // angle, in the order draw_s draws them.
        float[][] expected = {{0, -69, 180}, {72, 4, 172}, {-72, 4, 154}, {0, 73, 202}};
        assertEquals(4, dials.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(160 - 1 + expected[i][0], dials.get(i).x, 0f);
            assertEquals(160 - 120 + expected[i][1], dials.get(i).y, 0f);
            assertEquals(expected[i][2], dials.get(i).degrees, 0f);
        }
    }

    @Test
    public void face50TurnsMonthWeekdayAndDayDials() {
        Watch_Face_50 face = centred(new Watch_Face_50(TestSupport.context(), item));
        face.bmap_ch = strip(10);
        face.bmap_cm = strip(11);
        face.bmap_cs = strip(12);
        face.d_m = 1;
        face.d_w = 7;
        face.d_d = 31;
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_ch(canvas);
        face.draw_cm(canvas);
        face.draw_cs(canvas);
        assertEquals(13f, canvas.angleOf(face.bmap_ch), 0f);
        assertEquals(228f, canvas.angleOf(face.bmap_cm), 0f);
        assertEquals(342f, canvas.angleOf(face.bmap_cs), 0f);
    }

    @Test
    public void face51TurnsOnlyTheSegmentOfTheCurrentTenSeconds() {
        Watch_Face_51 face = centred(new Watch_Face_51(TestSupport.context(), item));
        // 23.5 s falls in the span from 20 to 29 s, the third of six, and the third expected angle
        // is the one that differs from a 60° step.
        face.t_s = 23;
        face.t_ms = 500;
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_s(canvas);
        List<Float> angles = new ArrayList<Float>();
        for (RecordingCanvas.Drawn d : canvas.of(face.bmap_s))
            angles.add(d.degrees);
        assertEquals(List.of(2f, 62f, 143f, 180f, 241f, 302f), angles);
    }

    @Test
    public void face52RunsItsHandsAroundATrack() {
        Watch_Face_52 face = centred(new Watch_Face_52(TestSupport.context(), item));
        // The hour layer starts 70 px above the centre and the minute layer 100 px above. Both
        // then move down the track as the time advances.
        face.t_h = 15;
        face.t_m = 15;
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_h(canvas);
        face.draw_m(canvas);
        RecordingCanvas.Drawn hour = canvas.of(face.bmap_h).get(0), minute = canvas.of(face.bmap_m).get(0);
        assertEquals(90f, hour.degrees, 0f);
        assertEquals("3:15 is 48 + 12 px down", 160 - 70 + 60, hour.y, 0f);
        assertEquals(90f, minute.degrees, 0f);
        assertEquals("minute 15 is 48 px down", 160 - 100 + 48, minute.y, 0f);
    }

    @Test
    public void face53FillsAnArcFromSixOClock() {
        Watch_Face_53 face = centred(new Watch_Face_53(TestSupport.context(), item));
        // 21:30 is three and a half hours past 18:00. The expected pieces step 15° from 1° and end
        // on a shorter piece at 98°.
        face.t_h = 21;
        face.t_m = 30;
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_h(canvas);
        List<Float> angles = new ArrayList<Float>();
        for (RecordingCanvas.Drawn d : canvas.of(face.bmap_h))
            angles.add(d.degrees);
        assertEquals(List.of(1f, 16f, 31f, 46f, 61f, 76f, 91f, 98f), angles);
        face.t_h = 6;
        face.t_m = 0;
        canvas = new RecordingCanvas();
        face.draw_h(canvas);
        assertTrue("at six the arc is empty", canvas.drawn.isEmpty());
    }

    @Test
    public void face54CarriesItsMinuteLayerAroundTheHourCircle() {
        Watch_Face_54 face = centred(new Watch_Face_54(TestSupport.context(), item));
        // At 3:00 the minute layer sits at the centre minus 3 plus 95 in x and 100 above the
        // centre in y, turned to 270°.
        face.t_h = 3;
        face.t_m = 0;
        RecordingCanvas canvas = new RecordingCanvas();
        face.draw_m(canvas);
        RecordingCanvas.Drawn minute = canvas.of(face.bmap_m).get(0);
        assertEquals(270f, minute.degrees, 0f);
        assertEquals(160 - 3 + 95, minute.x, 0f);
        assertEquals(160 - 100, minute.y, 0f);
    }
}
