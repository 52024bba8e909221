/*
 * Loads settings in two tiers. Unless the policy is SKIP_CACHE_LOOKUP, the cached answer is read,
 * turned into SettingsData and returned if its expiry lies in the future. Otherwise
 * SettingsRequest asks the server. The answer is turned into SettingsData, stamped with its expiry
 * and written back through SettingsCacheHelper.
 */
package app.settings;

import app.advertising.CurrentTimeProvider;
import app.core.KitContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The settings from the cache while they have not expired, else from the settings server; each
 * answer of the server is cached with the time it expires.
 */
public class DefaultSettingsSource implements SettingsSource {
  public final KitContext kitContext;
  private final AppInfoRequest appInfoRequest;
  private final CurrentTimeProvider currentTimeProvider;
  private final SettingsJsonTransform settingsJsonTransform;
  private final SettingsCacheHelper settingsCacheHelper;
  private final SettingsRequest settingsRequest;

  public DefaultSettingsSource(
      KitContext kitContext,
      AppInfoRequest appInfoRequest,
      CurrentTimeProvider currentTimeProvider,
      SettingsJsonTransform settingsJsonTransform,
      SettingsCacheHelper settingsCacheHelper,
      SettingsRequest settingsRequest) {
    this.kitContext = kitContext;
    this.appInfoRequest = appInfoRequest;
    this.currentTimeProvider = currentTimeProvider;
    this.settingsJsonTransform = settingsJsonTransform;
    this.settingsCacheHelper = settingsCacheHelper;
    this.settingsRequest = settingsRequest;
  }

  @Override
  public SettingsData loadSettings(CacheLookupPolicy cacheLookupPolicy) {
    if (cacheLookupPolicy != CacheLookupPolicy.SKIP_CACHE_LOOKUP) {
      JSONObject cached = settingsCacheHelper.readCachedSettings();
      if (cached != null) {
        SettingsData settings = settingsJsonTransform.buildFromJson(currentTimeProvider, cached);
        // The timestamp is the expiry. Cached at 1,000,000 ms with a 600 s duration, the settings
        // expire at 1,600,000: a load at 1,500,000 returns the cache, and a load at 1,700,000 asks
        // the server.
        if (settings.timestamp > currentTimeProvider.getCurrentTimeMillis()) {
          return settings;
        }
      }
    }
    JSONObject answer = settingsRequest.invoke(appInfoRequest);
    if (answer == null) {
      // A failed request does not fall back to an expired cache; the caller gets null.
      return null;
    }
    SettingsData settings = settingsJsonTransform.buildFromJson(currentTimeProvider, answer);
    try {
      // Stored so that the next cache read keeps this expiry instead of counting the duration
      // again from the time it reads.
      answer.put("expires_at", settings.timestamp);
      settingsCacheHelper.writeCachedSettings(answer);
    } catch (JSONException e) {
      // not cached: the next load asks the server again
    }
    return settings;
  }
}
