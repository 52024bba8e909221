/*
 * Holds the boolean feature switches carried inside SettingsData; the values are fixed at
 * construction and are read through the public final fields.
 */
package app.settings;

/**
 * Feature switches held in the app settings.
 */
public class FeaturesData {

  public final boolean collectReports;
  public final boolean firebaseCrashlyticsEnabled;
  public final boolean collectUserIdentifiers;

  public FeaturesData(
      boolean collectReports,
      boolean enableAnalytics,
      boolean firebaseCrashlyticsEnabled,
      boolean collectUserIdentifiers) {
    this.collectReports = collectReports;
    this.firebaseCrashlyticsEnabled = firebaseCrashlyticsEnabled;
    this.collectUserIdentifiers = collectUserIdentifiers;
  }
}
