/*
 * Robolectric tests of the shop screen against a StoreServer started fresh for each test: remove()
 * makes a store path fail, restore() brings all paths back, and markBought() records a purchase
 * for an account. openShop returns as soon as the shop fragment is shown, for cases where the list
 * never loads, while openShopList waits for the list and for the progress dialog to close. pick()
 * taps a row and waits for the download to settle, after which the tests read the buttons and the
 * static fragment_shop fields that freshDevice resets.
 */
package brarodex.com.timepluswear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.wearable.DataMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * List positions of faces 11 and 36, in the order the store returns them.
     */
    private static final int FACE_11 = 0, FACE_36 = 1;

    private StoreServer store;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Kept so each test can remove paths and record purchases on the running store.
        store = TestSupport.freshStore();
        TestSupport.freshDevice();
    }

    @After
    public void tearDown() {
        // closeShop also clears the controller, so a test can close and reopen the shop and @After
        // still closes only what is open.
        closeShop();
    }

    private fragment_shop openShop() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the fragment only, not its list.
        TestSupport.waitFor(() -> TestSupport.shop(controller.get()) != null);
        return TestSupport.shop(controller.get());
    }

    /** Opens the shop and waits for its list, from the store or from the cache. */
    private fragment_shop openShopList() throws Exception {
        controller = TestSupport.startApp();
        return TestSupport.shop(controller.get());
    }

    private void closeShop() {
        if (controller != null)
            controller.pause().stop().destroy();
        controller = null;
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) TestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Picks a face as a tap on the list does, and waits until its preview has settled. */
    private static void pick(final fragment_shop shop, int position) throws Exception {
        // Taps with no row view, passing the position as the id too.
        shop.lv.performItemClick(null, position, position);
        // The progress dialog stays up while the face downloads; once it is gone the buttons are
        // in their final state.
        TestSupport.waitFor(() -> !TestSupport.busy());
    }

    private static boolean shows(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void catalogueOnlineListsTheStoresFacesWithThumbnailsAndCachesIt() throws Exception {
        fragment_shop shop = openShopList();
        assertEquals(3, shop.lv.getAdapter().getCount());
        assertEquals("11", fragment_shop.watch_items.get(0).getId());
        assertEquals("Sub Dials", fragment_shop.watch_items.get(1).getName());
        assertEquals("/images/thumb7.png", fragment_shop.watch_items.get(2).getImage());
        // Thumbnails are stored under shopFileLocation by their store path.
        assertTrue(new File(Share_Data.shopFileLocation + "/images/thumb36.png").exists());

        // A row built by the adapter shows the thumbnail just downloaded.
        View row = shop.lv.getAdapter().getView(FACE_36, null, shop.lv);
        assertNotNull(((ImageView) row.findViewById(R.id.imgWatch)).getDrawable());

        File cache = TestSupport.context().getFileStreamPath("shop_items_info.xml");
        assertTrue(cache.exists());
        // The cached catalogue keeps the face ids as XML.
        assertTrue(new String(java.nio.file.Files.readAllBytes(cache.toPath())).contains("<id>36</id>"));
    }

    @Test
    public void catalogueOfflineComesFromTheCacheOrAsksForNetwork() throws Exception {
        // A first opening online writes the cache that the offline opening then reads.
        openShopList();
        closeShop();
        goOffline();

        fragment_shop shop = openShopList();
        assertEquals(3, shop.lv.getAdapter().getCount());
        closeShop();

        TestSupport.context().getFileStreamPath("shop_items_info.xml").delete();
        shop = openShop();
        // With neither network nor cache there is no list, only a toast.
        assertNull(shop.lv.getAdapter());
        assertEquals("Please connect to network first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedOrEmptyCatalogueOrThumbnailEndsTheProgressAndLeavesNoEmptyFile() throws Exception {
        // First a catalogue request that fails: no list, and the progress still ends.
        store.remove("/wear_store.php");
        fragment_shop shop = openShop();
        TestSupport.waitFor(() -> !TestSupport.busy());
        assertNull(shop.lv.getAdapter());
        closeShop();

        store.restore();
        // Then every face request fails, which leaves the list empty.
        for (String id : new String[]{"11", "36", "7"})
            store.remove("/faces/" + id);
        openShop();
        TestSupport.waitFor(() -> !TestSupport.busy());
        assertTrue(fragment_shop.watch_items.isEmpty());
        closeShop();

        store.restore();
        // Then one thumbnail fails: no file, not even an empty one, is left for it.
        store.remove("/images/thumb36.png");
        openShop();
        TestSupport.waitFor(() -> !TestSupport.busy());
        File thumbnail = new File(Share_Data.shopFileLocation + "/images/thumb36.png");
        assertFalse(thumbnail.exists());
        closeShop();

        store.restore();
        assertEquals(3, openShopList().lv.getAdapter().getCount());
        // With the store restored, the missing thumbnail is downloaded on the next start.
        assertTrue("fetched on the next start", thumbnail.length() > 0);
    }

    @Test
    public void aFaceWhoseDownloadFailsStaysHiddenAndIsFetchedOnTheNextPick() throws Exception {
        store.markBought(TestSupport.ACCOUNT, "36");
        fragment_shop shop = openShopList();
        // The face is bought, but its details cannot be fetched, so neither Use nor Buy is
        // offered.
        store.remove("/recordWear.php");
        pick(shop, FACE_36);
        assertFalse(shows(shop.btnUse) || shows(shop.btnPur));

        store.restore();
        // Details succeed but one image fails; the face stays hidden and no partial image is kept.
        store.remove("/images/s.png");
        pick(shop, FACE_36);
        assertFalse(shows(shop.btnUse) || shows(shop.btnPur));
        File image = new File(Share_Data.fileLocation + "/images/s.png");
        assertFalse(image.exists());

        store.restore();
        // Nothing cached for the face stops a full download on the next pick.
        pick(shop, FACE_36);
        assertTrue(shows(shop.btnUse));
        assertTrue(image.length() > 0);
    }

    @Test
    public void pickingAFaceOnlineShowsBuyUntilBoughtThenUseAndCachesIt() throws Exception {
        fragment_shop shop = openShopList();
        pick(shop, FACE_36);
        assertTrue(shows(shop.imageView));
        assertTrue(shows(shop.btnPur) && shows(shop.btnDetail) && !shows(shop.btnUse));
        assertFalse(TestSupport.context().getFileStreamPath("36.xml").exists());
        assertFalse(fragment_shop.WFI.getHave());

        store.markBought(TestSupport.ACCOUNT, "36");
        // Picking again after the purchase fetches it anew: Use replaces Buy, and the face and its
        // images are cached.
        pick(shop, FACE_36);
        assertTrue(shows(shop.btnUse) && shows(shop.btnDetail) && !shows(shop.btnPur));
        assertTrue(fragment_shop.WFI.getHave());
        assertEquals("36", fragment_shop.WFI.id);
        assertTrue(TestSupport.context().getFileStreamPath("36.xml").exists());
        Bitmap background = BitmapFactory.decodeFile(Share_Data.fileLocation + "/images/bg36.png");
        assertEquals(300, background.getWidth());
        assertTrue(new File(Share_Data.fileLocation + "/images/s.png").exists());
    }

    @Test
    public void pickingAFaceOfflineUsesItsCacheOrAsksForNetwork() throws Exception {
        store.markBought(TestSupport.ACCOUNT, "36");
        // Picked online once while bought, so 36.xml and its images are cached before going
        // offline.
        pick(openShopList(), FACE_36);
        closeShop();
        goOffline();

        fragment_shop shop = openShopList();
        pick(shop, FACE_36);
        assertTrue(shows(shop.btnUse) && shows(shop.btnDetail) && !shows(shop.btnPur));
        assertEquals("36", fragment_shop.WFI.id);

        // Face 11 was never cached, so offline it gives the toast and no buttons.
        pick(shop, FACE_11);
        assertEquals("Please connect to network first.", ShadowToast.getTextOfLatestToast());
        assertFalse(shows(shop.btnUse) || shows(shop.btnPur) || shows(shop.btnDetail));
    }

    @Test
    public void detailShowsTheNameAndTheTextWithANewLineAtEachTilde() throws Exception {
        fragment_shop shop = openShopList();
        pick(shop, FACE_11);
        shop.btnDetail.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Twin Seconds", ((TextView) dialog.findViewById(R.id.dd_tv_title)).getText().toString());
        // The content text is compared whole, the line break included.
        assertEquals("Seconds turn twice a minute.\n~A counter hand turns the other way.",
                ((TextView) dialog.findViewById(R.id.dd_tv_content)).getText().toString());
        dialog.findViewById(R.id.dd_btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The WebView that a payment dialog holds. */
    static WebView webViewOf(Dialog dialog) {
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        // Relies on the payment dialog's layout: its content frame holds a ViewGroup whose first
        // child is the WebView.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** The payment page loads for this account and face; the dialog closes on payment_close.php. */
    static void assertPaymentDialog(String faceId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = webViewOf(dialog);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The URL carries the account, the face and type=buy; it is also the failure message.
        assertTrue(url, url.endsWith("/timeapps/payment.php?device=" + TestSupport.ACCOUNT + "&watch=" + faceId + "&type=buy"));
        // Finishing the payment page itself leaves the dialog open; only payment_close.php closes
        // it.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertTrue(dialog.isShowing());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://www.watchstore.example/timeapps/payment_close.php");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void buyLoadsThePaymentPageForThisAccountAndFace() throws Exception {
        fragment_shop shop = openShopList();
        pick(shop, FACE_11);
        shop.btnPur.performClick();
        assertPaymentDialog("11");
    }

    @Test
    public void useSendsTheFaceToTheWatch() throws Exception {
        store.markBought(TestSupport.ACCOUNT, "36");
        fragment_shop shop = openShopList();
        pick(shop, FACE_36);
        // Registered after the pick and before Use, so it records only what Use sends.
        final List<DataMap> received = TestSupport.watchReceiver();

        shop.btnUse.performClick();
        TestSupport.waitFor(() -> !received.isEmpty());
        DataMap face = received.get(0);
        assertTrue(face.getString("xml_str").contains("<id>36</id>"));
        byte[] png = face.getAsset("bg").getData();
        assertEquals(300, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        assertNotNull(face.getAsset("s"));
        // A face sends only the image layers it has.
        assertNull("face 36 has no ch layer", face.getAsset("ch"));
    }
}
