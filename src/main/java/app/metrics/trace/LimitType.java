/*
 * Names the two rate-limited event kinds and holds the fallback windows and event counts that
 * RateLimiter uses when it reads its remote settings.
 */
package app.metrics.trace;

public enum LimitType {
    /**
     * The arguments are label, foreground time, foreground events, background time and background
     * events, so NETWORK falls back to 700 events per 10 in the foreground.
     */
    NETWORK("network", 10, 700, 10, 70),
    TRACE("trace", 10, 300, 10, 30);

    public final String label;
    public final int defaultTime;
    public final int defaultLimit;
    public final int defaultBackgroundTime;
    public final int backgroundLimit;

    LimitType(String label, int defaultTime, int defaultLimit,
              int defaultBackgroundTime, int backgroundLimit) {
        this.label = label;
        this.defaultTime = defaultTime;
        this.defaultLimit = defaultLimit;
        this.defaultBackgroundTime = defaultBackgroundTime;
        this.backgroundLimit = backgroundLimit;
    }

    @Override
    public final String toString() {
        return name();
    }
}
