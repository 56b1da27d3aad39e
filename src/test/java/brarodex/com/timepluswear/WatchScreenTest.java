/*
 * Exercises the phone app's watch screen, fragment_watch, which btnWatch opens from MainActivity
 * against a fresh StoreServer. Helpers start the app on the shop list. Where a test needs it, they
 * mark face 11 bought and pick it, then wait until fragment_shop.WFI holds an owned face. The
 * tests check that a picked, owned face shows live, redraws at its own rate and can be sent to the
 * watch and bought. They also check that a face not owned gets neither action, and that with no
 * face both buttons are hidden. The last test checks that the shop's greeting reaches a WatchHost.
 */
package brarodex.com.timepluswear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.wearable.DataMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class WatchScreenTest {
    private StoreServer store;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        store = TestSupport.freshStore();
        TestSupport.freshDevice();
    }

    @After
    public void tearDown() {
        // Every test must have started the app through startWithShopList, because the controller
        // set there is torn down here.
        controller.pause().stop().destroy();
    }

    private MainActivity startWithShopList() throws Exception {
        controller = TestSupport.startApp();
        return controller.get();
    }

    private MainActivity startWithOwnedFace11Picked() throws Exception {
        // Marking face 11 bought before the app starts means row 0, clicked next, loads as owned.
        store.markBought(TestSupport.ACCOUNT, "11");
        MainActivity activity = startWithShopList();
        TestSupport.shop(activity).lv.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> fragment_shop.WFI != null && fragment_shop.WFI.getHave());
        return activity;
    }

    private static fragment_watch openWatch(MainActivity activity) {
        activity.findViewById(R.id.btnWatch).performClick();
        // Idling lets the fragment transaction commit before the container is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (fragment_watch) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void anOwnedFaceShowsLiveAndSendAndBuyWorkOnIt() throws Exception {
        MainActivity activity = startWithOwnedFace11Picked();

        fragment_watch watch = openWatch(activity);
        LinearLayout ll = (LinearLayout) watch.getView().findViewById(R.id.ll);
        assertTrue(ll.getChildAt(0) instanceof Watch_Face_11);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSend).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnBuy).getVisibility());

        final int[] updates = {0};
        // A face whose onUpdate only counts shows how often the screen's timer calls it.
        watch.WF = new Watch_Face_11(activity, fragment_shop.WFI) {
            @Override
            public void onUpdate() {
                updates[0]++;
            }
        };
        // One second at 250 ms per tick gives four calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("redrawn 4 times a second, as its s_function says", 4, updates[0]);

        final List<DataMap> received = TestSupport.watchReceiver();
        activity.findViewById(R.id.btnSend).performClick();
        TestSupport.waitFor(() -> !received.isEmpty());
        assertTrue(received.get(0).getString("xml_str").contains("<id>11</id>"));

        activity.findViewById(R.id.btnBuy).performClick();
        ShopTest.assertPaymentDialog("11");
    }

    @Test
    public void aFaceNotOwnedGetsNoSendOrBuyFromTheScreenBeforeIt() throws Exception {
        MainActivity activity = startWithOwnedFace11Picked();
        openWatch(activity);

        activity.findViewById(R.id.btnShop).performClick();
        TestSupport.waitFor(() -> TestSupport.shop(activity) != null && TestSupport.shop(activity).lv.getAdapter() != null && !TestSupport.busy());
        // Row 1 is a face not owned, which the wait below confirms before the watch screen is
        // reopened.
        TestSupport.shop(activity).lv.performItemClick(null, 1, 1);
        TestSupport.waitFor(() -> !fragment_shop.WFI.getHave() && !TestSupport.busy());
        openWatch(activity);

        final List<DataMap> received = TestSupport.watchReceiver();
        activity.findViewById(R.id.btnBuy).performClick();
        activity.findViewById(R.id.btnSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A send runs off the main thread, so this sleep gives any send time to arrive before
        // received is checked.
        Thread.sleep(200);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(received.isEmpty());
    }

    @Test
    public void withNoFaceSelectedSendAndBuyAreHidden() throws Exception {
        MainActivity activity = startWithShopList();
        fragment_watch watch = openWatch(activity);
        assertEquals(0, ((LinearLayout) watch.getView().findViewById(R.id.ll)).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.btnSend).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnBuy).getVisibility());
    }

    @Test
    public void theShopsHelloReachesTheWatch() throws Exception {
        // The host is created before the app starts, so it is ready when the shop sends its
        // greeting.
        WatchHost watch = new WatchHost();
        startWithShopList();
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("/MessageReceiver").isEmpty());
        assertEquals("Hello wearable\n Via the data layer", ShadowLog.getLogsForTag("/MessageReceiver").get(0).msg);
        watch.stop();
    }
}
