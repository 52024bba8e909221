package app.metrics.model;

/**
 * Settings handed to a RateLimiter; it takes its limits from the remote config instead.
 */
public final class LimiterConfig {
}
