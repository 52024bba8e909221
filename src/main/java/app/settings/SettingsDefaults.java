package app.settings;

/** Default value for settings. */
public class SettingsDefaults {
  /**
   * This default is null, so any code falling back to it must handle null.
   */
  public static final String fallbackValue = null;
}
