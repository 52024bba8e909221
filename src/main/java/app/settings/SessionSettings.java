/*
 * Holds session limits taken from settings as ints: the log buffer size and the maximum count of
 * custom exception events; the constructor applies no range checks.
 */
package app.settings;

/**
 * Session settings held in the app settings.
 */
public class SessionSettings {

  public final int logBufferSize;
  public final int maxCustomExceptionEvents;

  public SessionSettings(
      int maxLoggedExceptionsCount,
      int maxLoggedExceptionsCountV2,
      int logBufferSize,
      int maxCompleteSessionsCount,
      int maxCompleteSessionsCountV2,
      boolean createReportsAt100PercentSamplingRate,
      int maxCustomExceptionEvents) {
    this.logBufferSize = logBufferSize;
    this.maxCustomExceptionEvents = maxCustomExceptionEvents;
  }
}
