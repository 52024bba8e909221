/*
 * An immutable pair, so trace metrics and network metrics are limited separately rather than
 * sharing one budget.
 */
package app.metrics.trace;

/**
 * The rate limiters of a Trace: one for trace metrics, one for network request metrics.
 */
public final class LimiterGroup {
    public final RateLimiter traceLimiter;
    public final RateLimiter networkLimiter;

    public LimiterGroup(RateLimiter traceLimiter, RateLimiter networkLimiter) {
        this.traceLimiter = traceLimiter;
        this.networkLimiter = networkLimiter;
    }
}
