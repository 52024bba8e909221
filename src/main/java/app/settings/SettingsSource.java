package app.settings;

/** Where the app's settings come from. */
public interface SettingsSource {
  /** The settings, or null when none can be had. */
  SettingsData loadSettings(CacheLookupPolicy cacheLookupPolicy);
}
