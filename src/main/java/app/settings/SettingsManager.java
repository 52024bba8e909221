/*
 * Process-wide singleton that builds a settings source once and then loads settings through it,
 * caching the latest result for readers on other threads. initialize must run first, because both
 * fetch methods dereference settingsSource; later initialize calls return at once. Each fetch
 * stores its result, possibly null, in cachedSettings and releases the latch. awaitSettings
 * therefore blocks until the first fetch of either kind finishes, then returns whatever the most
 * recent fetch stored.
 */
package app.settings;

import android.content.Context;
import android.os.Build;

import app.advertising.AdvertisingInfo;
import app.advertising.CommonUtils;
import app.advertising.CurrentTimeProvider;
import app.advertising.IdentifierSource;
import app.advertising.InstallationIdProvider;
import app.advertising.InstallerSource;
import app.core.KitContext;
import io.fabric.sdk.android.services.network.HttpRequestFactory;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Provides access to fetch settings for the app.
 */
public class SettingsManager {
  /**
   * The JVM creates INSTANCE thread-safely the first time InstanceHolder is loaded, so no explicit
   * locking is needed.
   */
  public static class InstanceHolder {
    public static final SettingsManager INSTANCE = new SettingsManager();
  }

  public final AtomicReference<SettingsData> cachedSettings = new AtomicReference<>();
  /**
   * Each fetch counts this down, but a one-count latch opens only once; later countDowns have no
   * effect.
   */
  public final CountDownLatch settingsLoadedLatch = new CountDownLatch(1);
  public SettingsSource settingsSource;
  public boolean initialized = false;

  private SettingsManager() {}

  /**
   * Synchronized, so concurrent callers build the source at most once. The URL embeds
   * appIdentifierId using Locale.US formatting.
   */
  public synchronized SettingsManager initialize(
      KitContext kitContext,
      IdentifierSource identifiers,
      HttpRequestFactory requestFactory,
      String versionCode,
      String versionName,
      String kitVersionString) {
    if (initialized) {
      return this;
    }
    // If settingsSource is already set, it is kept and the manager is only marked initialized.
    if (settingsSource == null) {
      final Context context = kitContext.getContext();

      final String appIdentifier = identifiers.appIdentifierId;
      final String appPackageName = CommonUtils.getAppPackageName(context);
      String baseUrl = "https://settings.crashlytics.com/spi/v2/platforms/android/apps/%s/settings";
      final String settingsUrl = String.format(Locale.US, baseUrl, appIdentifier);
      final SettingsRequest settingsRequest =
          new SettingsRequest(kitContext, kitVersionString, settingsUrl, requestFactory);

      final String googleAppId = new InstallationIdProvider().getInstallationId(context);
      final String deviceModel = identifiers.getDeviceModel();
      final String buildVersion = identifiers.sanitizeValue(Build.VERSION.INCREMENTAL);
      final String osVersion = identifiers.sanitizeValue(Build.VERSION.RELEASE);

      String advertisingId = null;
      if (identifiers.collectAdId) {
        AdvertisingInfo advertisingInfo = identifiers.getAdvertisingInfo();
        if (advertisingInfo != null) {
          advertisingId = advertisingInfo.advertisingId;
        }
      }
      String installerPackageName = identifiers.getInstallerPackageName();
      String installId = identifiers.getInstallationId();
      String androidId = identifiers.getAndroidId();

      String instanceInfoHash = CommonUtils.hashString(CommonUtils.getInstanceSource(context));

      int installerSource = InstallerSource.fromPackage(installerPackageName).id;

      // versionName becomes displayVersion and versionCode becomes buildVersion.
      final AppInfoRequest appInfoRequest =
          new AppInfoRequest(
              googleAppId,
              deviceModel,
              buildVersion,
              osVersion,
              advertisingId,
              installId,
              androidId,
              instanceInfoHash,
              versionName,
              versionCode,
              installerSource,
              appPackageName);
      settingsSource =
          new DefaultSettingsSource(
              kitContext,
              appInfoRequest,
              new CurrentTimeProvider(),
              new SettingsJsonTransform(),
              new SettingsCacheHelper(kitContext),
              settingsRequest);
    }
    initialized = true;
    return this;
  }

  /**
   * Returns true only for a non-null result; a null result still replaces the cache and opens the
   * latch.
   */
  public boolean fetchSettings() {
    synchronized (this) {
      SettingsData settingsData = settingsSource.loadSettings(CacheLookupPolicy.USE_CACHE);
      cachedSettings.set(settingsData);
      settingsLoadedLatch.countDown();
      return (settingsData != null);
    }
  }

  public SettingsData awaitSettings() {
    try {
      // Waits without a timeout; an interruption yields null.
      settingsLoadedLatch.await();
      return cachedSettings.get();
    } catch (InterruptedException e) {
      return null;
    }
  }

  // Fetches settings and relays success or failure
  public boolean fetchSettingsIgnoringCache() {
    // Uses SKIP_CACHE_LOOKUP, and shares the lock with fetchSettings so the two fetches never
    // overlap.
    synchronized (this) {
      SettingsData nowSettings =
          settingsSource.loadSettings(CacheLookupPolicy.SKIP_CACHE_LOOKUP);
      cachedSettings.set(nowSettings);
      settingsLoadedLatch.countDown();

      if (nowSettings != null) {
        return true;
      }
      return false;
    }
  }
}
