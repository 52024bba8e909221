package app.settings;

/** The app's part of the settings; the settings answer carries nothing for it that is read. */
public class AppData {}
