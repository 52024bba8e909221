/*
 * Robolectric tests for AdvertisingInfoFetcher, AdvertisingInfoProvider and InfoRefreshTask
 * against a fake advertising id service. installPlayServices installs the store package and binds
 * the service's start intent to an IdService binder. offMainThread runs each fetch on a worker
 * thread while pumping the main looper, where the binding is delivered. The tests show that a
 * fetch yields info only off the main thread and only with the store package present, and that a
 * refresh writes or clears the stored preferences.
 */
package app.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingInfoFetcherTest {
    private static final String TOKEN = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private final Application context = RuntimeEnvironment.getApplication();

    /** The advertising id service of Play services: answers its id and the limit flag. */
    private static final class IdService extends Binder {
        String id;
        boolean limited;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Each transaction must carry the service's interface token, or enforceInterface
            // throws. Code 1 answers the id string; any other code must send the int 1 first and
            // gets the limit flag back as 1 or 0.
            data.enforceInterface(TOKEN);
            reply.writeNoException();
            if (code == 1) {
                reply.writeString(id);
            } else {
                assertEquals(1, data.readInt());
                reply.writeInt(limited ? 1 : 0);
            }
            return true;
        }
    }

    /**
     * Both steps are needed: the store package must be installed, since noInfoWithoutTheStoreApp
     * gets null without it, and the start intent aimed at the Play services package must resolve
     * to the fake binder.
     */
    private IdService installPlayServices(String id, boolean limited) {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(context.getPackageManager()).installPackage(store);
        IdService service = new IdService();
        service.id = id;
        service.limited = limited;
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
        return service;
    }

    /** Runs the call off the main thread, running the main looper (where the binder is handed over) meanwhile. */
    private static <T> T offMainThread(Callable<T> call) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<T> result = executor.submit(call);
            // Polling every 5 ms lets the worker block on the bind while the main looper delivers
            // the connection; an exception from the call comes out of get wrapped in an
            // ExecutionException.
            while (!result.isDone()) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
            return result.get();
        } finally {
            executor.shutdown();
        }
    }

    @Test
    public void fetchesIdAndLimitFlagOffTheMainThreadOnly() throws Exception {
        installPlayServices("ad-id-1", true);
        AdvertisingInfoFetcher fetcher = new AdvertisingInfoFetcher(context);
        AdvertisingInfo info = offMainThread(fetcher::fetchInfo);
        assertEquals(new AdvertisingInfo("ad-id-1", true), info);
        // The same fetcher called on the main thread answers null rather than the id.
        assertNull(fetcher.fetchInfo());
    }

    @Test
    public void noInfoWithoutTheStoreApp() throws Exception {
        assertNull(offMainThread(new AdvertisingInfoFetcher(context)::fetchInfo));
    }

    @Test
    public void refreshStoresChangedInfoAndANullLoadClearsIt() throws Exception {
        installPlayServices("new-id", false);
        AdvertisingInfoProvider provider = new AdvertisingInfoProvider(context);
        AdvertisingInfo stored = new AdvertisingInfo("old-id", true);
        provider.storeAdvertisingInfo(stored);
        // Mode 0 is the private mode; the provider is expected to store under this file name and
        // these keys.
        SharedPreferences preferences = context.getSharedPreferences("advertising_info", 0);

        offMainThread(() -> {
            new InfoRefreshTask(provider, stored).run();
            return null;
        });
        assertEquals("new-id", preferences.getString("advertising_id", null));
        assertFalse(preferences.getBoolean("limit_ad_tracking_enabled", true));

        // Run on the main thread the fetch yields null, and the task then removes the stored id.
        new InfoRefreshTask(provider, stored).run();
        assertFalse(preferences.contains("advertising_id"));
        // Reading through the provider off the main thread loads from the service again and writes
        // the id back.
        assertEquals(new AdvertisingInfo("new-id", false), offMainThread(provider::getAdvertisingInfo));
        assertEquals("new-id", preferences.getString("advertising_id", null));
    }
}
