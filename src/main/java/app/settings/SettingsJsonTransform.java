/*
 * Maps a settings answer onto SettingsData with lenient opt reads, so a missing or mistyped value
 * falls back to its default instead of throwing.
 */
package app.settings;

import app.advertising.CurrentTimeProvider;

import org.json.JSONObject;

/**
 * Builds SettingsData from a settings answer: {"cache_duration": seconds, "session": {...},
 * "prompt": {...}, "features": {...}}, each part's keys being its constructor's parameter names
 * in snake case; what is missing is 0, false or null. The timestamp is when the settings expire:
 * "expires_at" (ms) when the answer has it, else now plus the cache duration (an hour by
 * default).
 */
public class SettingsJsonTransform {
  public SettingsData buildFromJson(CurrentTimeProvider currentTimeProvider, JSONObject json) {
    // A cached answer carries "expires_at" and keeps its expiry; a fresh one counts from now. With
    // now at 5,000 ms and cache_duration 60, the expiry is 65,000. With no duration it is 5,000 +
    // 3,600,000 = 3,605,000.
    long timestamp =
        json.has("expires_at")
            ? json.optLong("expires_at")
            : currentTimeProvider.getCurrentTimeMillis() + 1000L * json.optLong("cache_duration", 3600);
    // A missing part, or one that isn't an object, becomes an empty object, so every field of that
    // part takes its default.
    JSONObject session = part(json, "session");
    JSONObject prompt = part(json, "prompt");
    JSONObject features = part(json, "features");
    // AppData, AnalyticsSettingsData and ProfilingSettings are built empty, and the last two
    // arguments are always 0; nothing in the answer sets them.
    return new SettingsData(
        timestamp,
        new AppData(),
        new SessionSettings(
            session.optInt("max_logged_exceptions_count"),
            session.optInt("max_logged_exceptions_count_v2"),
            session.optInt("log_buffer_size"),
            session.optInt("max_complete_sessions_count"),
            session.optInt("max_complete_sessions_count_v2"),
            session.optBoolean("create_reports_at_100_percent_sampling_rate"),
            session.optInt("max_custom_exception_events")),
        new PromptData(
            prompt.optString("title", null),
            prompt.optString("message", null),
            prompt.optString("accept_text", null),
            prompt.optBoolean("sends_reports"),
            prompt.optString("cancel_text", null),
            prompt.optBoolean("show_cancel_option"),
            prompt.optString("report_text", null)),
        new FeaturesData(
            features.optBoolean("collect_reports"),
            features.optBoolean("enable_analytics"),
            features.optBoolean("firebase_crashlytics_enabled"),
            features.optBoolean("collect_user_identifiers")),
        new AnalyticsSettingsData(),
        new ProfilingSettings(),
        0,
        0);
  }

  private static JSONObject part(JSONObject json, String name) {
    JSONObject part = json.optJSONObject(name);
    return part == null ? new JSONObject() : part;
  }
}
