package brarodex.com.timepluswear;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import store.StoreServer;

/** What the tests share: the store, the device's accounts, a clean app state, and waiting. */
final class TestSupport {
    static final String ACCOUNT = "first@example.com";
    static final String SECOND_ACCOUNT = "second@example.com";

    private TestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The store running with no purchases, two Google accounts, and nothing left from earlier tests. */
    static StoreServer freshDevice() throws Exception {
        StoreServer store = StoreServer.start();
        store.clearPurchases();
        AccountManager accounts = AccountManager.get(context());
        shadowOf(accounts).addAccount(new Account(ACCOUNT, "com.google"));
        shadowOf(accounts).addAccount(new Account(SECOND_ACCOUNT, "com.google"));
        fragment_shop.WFI = null;
        fragment_shop.watch_items = null;
        fragment_shop.SelectedWatch = 0;
        delete(new File(Share_Data.fileLocation));
        return store;
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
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
