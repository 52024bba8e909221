package app.settings;

/** The analytics part of the settings; the settings answer carries nothing for it that is read. */
public class AnalyticsSettingsData {}
