package brarodex.com.timepluswear;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import store.StoreServer;

/** What the tests share: the store, the device, a clean app state, the watch's side, and waiting. */
final class TestSupport {
    static final String ACCOUNT = "first@example.com";
    static final String SECOND_ACCOUNT = "second@example.com";

    private TestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The store running, with no purchases and nothing removed. */
    static StoreServer freshStore() throws Exception {
        StoreServer store = StoreServer.start();
        store.clearPurchases();
        store.restore();
        return store;
    }

    /** Two Google accounts, a battery at 80% and 31.2 degrees, and nothing left from earlier tests. */
    static void freshDevice() {
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        AccountManager accounts = AccountManager.get(context());
        shadowOf(accounts).addAccount(new Account(ACCOUNT, "com.google"));
        shadowOf(accounts).addAccount(new Account(SECOND_ACCOUNT, "com.google"));
        fragment_shop.WFI = null;
        fragment_shop.watch_items = null;
        fragment_shop.SelectedWatch = 0;
        delete(new File(Share_Data.fileLocation));
    }

    /** An owned face's XML as recordWear.php gives it, and its images where the shop downloads them. */
    static String ownedFace(String id) throws Exception {
        File images = new File(System.getProperty("store.data"), "images");
        for (File image : images.listFiles()) {
            File copy = new File(Share_Data.fileLocation + "/images/" + image.getName());
            copy.getParentFile().mkdirs();
            Files.copy(image.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File face = new File(System.getProperty("store.data"), "faces/" + id + "/face.xml");
        return "<have>1</have>\n" + new String(Files.readAllBytes(face.toPath()), StandardCharsets.UTF_8);
    }

    /** A watch-side client of the data layer that records the faces it receives. */
    static List<DataMap> watchReceiver() {
        final List<DataMap> received = new ArrayList<DataMap>();
        final GoogleApiClient watch = new GoogleApiClient.Builder(context()).build();
        watch.connect();
        Wearable.DataApi.addListener(watch, new DataApi.DataListener() {
            @Override
            public void onDataChanged(DataEventBuffer dataEvents) {
                for (DataEvent event : dataEvents) {
                    if (event.getDataItem().getUri().getPath().equals("/watch_items_data")) {
                        received.add(DataMapItem.fromDataItem(event.getDataItem()).getDataMap());
                        watch.disconnect();
                    }
                }
            }
        });
        return received;
    }

    /** The value of a field, private ones too, as the tests look into the engine. */
    static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    /** Starts the phone app as its launcher does, and waits for the shop's list, from the store or the cache. */
    static ActivityController<MainActivity> startApp() throws Exception {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> shop(controller.get()) != null && shop(controller.get()).lv.getAdapter() != null && !busy());
        return controller;
    }

    /** The shop, while it is the screen shown. */
    static fragment_shop shop(MainActivity activity) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return shown instanceof fragment_shop ? (fragment_shop) shown : null;
    }

    /** True while the shop's progress dialog shows, that is while it downloads. */
    static boolean busy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MyCustomProgressDialog && dialog.isShowing();
    }

    /** Runs the main looper until the condition holds, while background threads do their part. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
