package app.metrics.trace;

/**
 * Runnable that switches both limiters between foreground and background limits.
 */
public final class LimiterUpdateTask implements Runnable {
    public final Trace trace;
    public final boolean foreground;

    public LimiterUpdateTask(Trace trace, boolean foreground) {
        this.trace = trace;
        this.foreground = foreground;
    }

    @Override
    public final void run() {
        // Apply the new state to both rate limiters
        // Available tokens are left as they are and only capped at the next tryConsume.
        trace.limiterGroup.traceLimiter.setForeground(foreground);
        trace.limiterGroup.networkLimiter.setForeground(foreground);
    }
}
