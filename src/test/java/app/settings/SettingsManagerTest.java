package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.advertising.CurrentTimeProvider;
import app.advertising.IdentifierSource;
import app.core.KitContext;
import io.fabric.sdk.android.services.network.HttpRequestFactory;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest {
    private static final String SETTINGS = "{\"cache_duration\": 3600,"
            + " \"session\": {\"log_buffer_size\": 64000, \"max_custom_exception_events\": 8},"
            + " \"prompt\": {\"title\": \"Send report?\", \"show_cancel_option\": true},"
            + " \"features\": {\"collect_reports\": true}}";
    private final Application context = RuntimeEnvironment.getApplication();

    /** Runs the test with the app's server setting pointing at the server, as a run of the app would. */
    private static void withServer(SettingsServer server, Runnable test) {
        String before = System.getProperty("antiabandon.server");
        System.setProperty("antiabandon.server", server.base());
        try {
            test.run();
        } finally {
            if (before == null) {
                System.clearProperty("antiabandon.server");
            } else {
                System.setProperty("antiabandon.server", before);
            }
        }
    }

    @Test
    public void fetchAsksTheSettingsUrlParsesAndCachesTheAnswer() throws Exception {
        try (SettingsServer server = new SettingsServer()) {
            server.settingsByApp.put(context.getPackageName(), SETTINGS);
            withServer(server, () -> {
                SettingsManager manager = SettingsManager.InstanceHolder.INSTANCE.initialize(new KitContext(context),
                        new IdentifierSource(context, false), new HttpRequestFactory(), "7", "1.0", "2.10.1");
                assertTrue(manager.fetchSettings());
                SettingsData settings = manager.awaitSettings();
                assertEquals(64000, settings.sessionSettings.logBufferSize);
                assertEquals(8, settings.sessionSettings.maxCustomExceptionEvents);
                assertEquals("Send report?", settings.promptData.title);
                assertTrue(settings.promptData.showCancelOption);
                assertTrue(settings.featuresData.collectReports);
                assertTrue(settings.timestamp > System.currentTimeMillis());

                String request = server.requests.get(0);
                assertTrue(request, request.startsWith(
                        "/spi/v2/platforms/android/apps/com.galvavel.antiabandon/settings?"));
                assertTrue(request, request.contains("display_version=1.0&build_version=7&source=1"
                        + "&package_name=com.galvavel.antiabandon&kit_version=2.10.1"));

                assertTrue(manager.fetchSettings());
                assertEquals(1, server.requests.size());
                assertTrue(manager.fetchSettingsIgnoringCache());
                assertEquals(2, server.requests.size());

                server.settingsByApp.clear();
                assertFalse(manager.fetchSettingsIgnoringCache());
                assertNull(manager.awaitSettings());
            });
        }
    }

    @Test
    public void expiredOrUnreadableAnswersAreNotServedFromTheCache() throws Exception {
        try (SettingsServer server = new SettingsServer()) {
            KitContext kit = new KitContext(context);
            String url = "https://settings.example/spi/v2/platforms/android/apps/app/settings";
            DefaultSettingsSource source = new DefaultSettingsSource(kit,
                    new AppInfoRequest(null, null, null, null, null, null, null, null, null, null, 1, null),
                    new CurrentTimeProvider(), new SettingsJsonTransform(), new SettingsCacheHelper(kit),
                    new SettingsRequest(kit, "1", url, new HttpRequestFactory()));
            withServer(server, () -> {
                server.settingsByApp.put("app", "{\"cache_duration\": 0}");
                assertEquals(0, source.loadSettings(CacheLookupPolicy.USE_CACHE).sessionSettings.logBufferSize);
                server.settingsByApp.put("app", SETTINGS);
                assertEquals(64000, source.loadSettings(CacheLookupPolicy.USE_CACHE).sessionSettings.logBufferSize);
                server.settingsByApp.put("app", "not json");
                assertNull(source.loadSettings(CacheLookupPolicy.SKIP_CACHE_LOOKUP));
                assertEquals(64000, source.loadSettings(CacheLookupPolicy.USE_CACHE).sessionSettings.logBufferSize);
                assertEquals(3, server.requests.size());
            });
        }
    }

    @Test
    public void appIconIsReadFromTheManifestOnlyForAHash() {
        assertNull(AppIcon.loadAppIcon(context, null));
        AppIcon icon = AppIcon.loadAppIcon(context, "hash");
        assertEquals(context.getApplicationInfo().icon, icon.iconResourceId);
        assertEquals("hash", icon.hash);
        android.graphics.Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon.iconResourceId);
        assertEquals(bitmap.getWidth(), icon.width);
        assertEquals(bitmap.getHeight(), icon.height);
        assertTrue(icon.width > 0);
    }
}
