/*
 * Checks that MainActivity opens on the shop and that each of its three buttons puts a new screen
 * in the container, the watch buttons staying hidden away from the watch screen.
 */
package brarodex.com.timepluswear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.freshStore();
        TestSupport.freshDevice();
    }

    private static Fragment shown(MainActivity activity) {
        // showFragment only commits the replacement; idling the main looper runs it before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void opensOnTheShopAndEachScreenReplacesTheLast() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Fragment first = shown(activity);
        assertTrue(first instanceof fragment_shop);

        activity.findViewById(R.id.btnWatch).performClick();
        assertTrue(shown(activity) instanceof fragment_watch);
        activity.findViewById(R.id.btnAbout).performClick();
        assertTrue(shown(activity) instanceof fragment_about);
        activity.findViewById(R.id.btnShop).performClick();
        Fragment again = shown(activity);
        assertTrue(again instanceof fragment_shop);
        // onClick builds a new fragment on each tap, so returning to the shop gives another
        // instance.
        assertTrue("a new instance each time", again != first);
        // showFragment shows btnSend only for fragment_watch, so it is gone again on the shop.
        assertEquals(View.GONE, activity.findViewById(R.id.btnSend).getVisibility());
        // No @After here, so the activity is closed in the test.
        controller.pause().stop().destroy();
    }
}
