package app.metrics.trace;

/**
 * Runnable that switches both limiters between foreground and background limits.
 */
public final class LimiterUpdateTask implements Runnable {
    public final Trace service;
    public final boolean enabled;

    public LimiterUpdateTask(Trace trace, boolean isEnabled) {
        this.service = trace;
        this.enabled = isEnabled;
    }

    @Override
    public final void run() {
        // Apply the new state to both rate limiters
        Trace trace = this.service;
        boolean enabled = this.enabled;
        // Available tokens are left as they are and only capped at the next tryConsume.
        LimiterGroup limiters = trace.limiterGroup;
        limiters.traceLimiter.setForeground(enabled);
        limiters.networkLimiter.setForeground(enabled);
    }
}
