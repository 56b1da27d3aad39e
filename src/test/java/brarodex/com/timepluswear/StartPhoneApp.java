/*
 * Opens the phone app as it starts on a device and reports what it shows: the visible views as an
 * indented list, each face in the catalogue, and a PNG of the whole window. NATIVE graphics mode
 * makes drawing produce real pixels for the screenshot. It runs against a fresh store and device,
 * like the tests.
 */
package brarodex.com.timepluswear;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the phone app as a person would open it (README): MainActivity on a device with a Google
 * account, the store stand-in running. Prints what the screen shows and writes target/phone-app.png.
 * Not part of the test suite: mvn -B test -Dtest=StartPhoneApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPhoneApp {

    @Test
    public void start() throws Exception {
        TestSupport.freshStore();
        TestSupport.freshDevice();
        // startApp returns only once the list has loaded and the progress dialog is gone, so the
        // output shows the finished shop.
        MainActivity activity = TestSupport.startApp().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ", account " + new MacAddress(activity).getMacAddress() + ":");
        print(root, "  ");
        for (Watch_Item item : fragment_shop.watch_items)
            System.out.println("  face " + item.getId() + ": " + item.getName() + " (" + item.getImage() + ")");
        // The bitmap takes the decor view's size after layout, and draw() renders the window into
        // it.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target folder must already exist.
        FileOutputStream out = new FileOutputStream("target/phone-app.png");
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/phone-app.png");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons are TextViews too, so they print with their labels.
        if (view instanceof TextView)
            System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
            System.out.println(indent + "ImageView " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x" + ((ImageView) view).getDrawable().getIntrinsicHeight());
        // Children keep the parent's indent, so the output is a flat list in drawing order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}
