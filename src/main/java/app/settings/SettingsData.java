/*
 * Holds one settings load: the app, session, prompt, feature, analytics and profiling sections,
 * plus a timestamp. SettingsManager stores these in its cache reference and returns them to
 * waiting readers.
 */
package app.settings;

/**
 * Settings loaded for the app.
 */
public class SettingsData {
  /**
   * Supplied by the settings source; this class enforces no unit or clock.
   */
  public final long timestamp;
  public final AppData appData;
  public final SessionSettings sessionSettings;
  public final PromptData promptData;
  public final FeaturesData featuresData;
  public final AnalyticsSettingsData analyticsSettingsData;
  public final ProfilingSettings profilingSettings;

  public SettingsData(
      long timestamp,
      AppData appData,
      SessionSettings sessionSettings,
      PromptData promptData,
      FeaturesData featuresData,
      AnalyticsSettingsData analyticsSettingsData,
      ProfilingSettings profilingSettings,
      // Currently unused.
      int signalsSettingsData,
      int appQualitySettingsData) {
    this.timestamp = timestamp;
    this.appData = appData;
    this.sessionSettings = sessionSettings;
    this.promptData = promptData;
    this.featuresData = featuresData;
    this.analyticsSettingsData = analyticsSettingsData;
    this.profilingSettings = profilingSettings;
  }
}
