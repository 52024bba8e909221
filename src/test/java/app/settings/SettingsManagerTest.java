/*
 * Tests reading the settings document that TestServer serves. The SettingsManager singleton
 * fetches, parses and caches it. DefaultSettingsSource is tried with an expired cache and with a
 * request that fails. AppIcon is tried on reading the launcher icon. The source helper builds a
 * DefaultSettingsSource by hand for a given URL, so one instance can ask a URL the backend answers
 * and another one it does not, both on the same KitContext.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import backend.Backend;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.advertising.CurrentTimeProvider;
import app.advertising.IdentifierSource;
import app.core.KitContext;
import io.fabric.sdk.android.services.network.HttpRequestFactory;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void pointTheAppAtTheStandInServer() {
        backend = TestServer.backend();
    }

    private DefaultSettingsSource source(KitContext kit, String url) {
        return new DefaultSettingsSource(kit,
                new AppInfoRequest(null, null, null, null, null, null, null, null, null, null, 1, null),
                new CurrentTimeProvider(), new SettingsJsonTransform(), new SettingsCacheHelper(kit),
                new SettingsRequest(kit, "1", url, new HttpRequestFactory()));
    }

    @Test
    public void fetchAsksTheSettingsUrlParsesAndCachesTheAnswer() {
        SettingsManager manager = SettingsManager.InstanceHolder.INSTANCE.initialize(new KitContext(context),
                new IdentifierSource(context, false), new HttpRequestFactory(), "7", "1.0", "2.10.1");
        // The fields below must match the backend document. The timestamp must lie more than
        // 3,500,000 ms (58 min 20 s) ahead of now, so the cache is not stale right after a fetch.
        assertTrue(manager.fetchSettings());
        SettingsData settings = manager.awaitSettings();
        assertEquals(64000, settings.sessionSettings.logBufferSize);
        assertEquals(8, settings.sessionSettings.maxCustomExceptionEvents);
        assertEquals("Send crash report?", settings.promptData.title);
        assertTrue(settings.promptData.showCancelOption);
        assertTrue(settings.featuresData.collectReports);
        assertTrue(settings.timestamp > System.currentTimeMillis() + 3500 * 1000L);

        // Changing the backend's buffer size shows the cache at work: a plain fetch still gives
        // 64000, and only fetchSettingsIgnoringCache returns 1.
        JsonObject session = backend.settings.getAsJsonObject("session");
        session.addProperty("log_buffer_size", 1);
        try {
            assertTrue(manager.fetchSettings());
            assertEquals(64000, manager.awaitSettings().sessionSettings.logBufferSize);
            assertTrue(manager.fetchSettingsIgnoringCache());
            assertEquals(1, manager.awaitSettings().sessionSettings.logBufferSize);
        } finally {
            // Put back in finally because the settings document lives on the shared backend that
            // later tests read.
            session.addProperty("log_buffer_size", 64000);
        }
    }

    @Test
    public void expiredCacheIsNotServedAndAFailedRequestGivesNoSettings() throws Exception {
        KitContext kit = new KitContext(context);
        String apps = "https://settings.example/spi/v2/platforms/android/apps/app/";
        DefaultSettingsSource failing = source(kit, apps + "unknown");
        SettingsCacheHelper cache = new SettingsCacheHelper(kit);

        // A cache entry that expired 1 ms ago is not served, and the unknown URL then yields null.
        cache.writeCachedSettings(new JSONObject().put("expires_at", System.currentTimeMillis() - 1));
        assertNull(failing.loadSettings(CacheLookupPolicy.USE_CACHE));

        // The good load writes a fresh cache under the same KitContext. The failing source then
        // serves that cache under USE_CACHE but returns null when SKIP_CACHE_LOOKUP forces a
        // request.
        assertEquals(64000, source(kit, apps + "settings").loadSettings(CacheLookupPolicy.USE_CACHE)
                .sessionSettings.logBufferSize);
        assertEquals(64000, failing.loadSettings(CacheLookupPolicy.USE_CACHE).sessionSettings.logBufferSize);
        assertNull(failing.loadSettings(CacheLookupPolicy.SKIP_CACHE_LOOKUP));
    }

    @Test
    public void appIconIsReadFromTheManifestOnlyForAHash() {
        // No hash gives no icon. With a hash, the icon id comes from the application info and the
        // width and height from decoding that resource.
        assertNull(AppIcon.loadAppIcon(context, null));
        AppIcon icon = AppIcon.loadAppIcon(context, "hash");
        assertEquals(context.getApplicationInfo().icon, icon.iconResourceId);
        assertEquals("hash", icon.hash);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon.iconResourceId);
        assertEquals(bitmap.getWidth(), icon.width);
        assertEquals(bitmap.getHeight(), icon.height);
        assertTrue(icon.width > 0);
    }
}
