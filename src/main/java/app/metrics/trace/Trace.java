/*
 * Collects metric envelopes behind a stop switch and two rate limiters. The config, session
 * settings and app info are held here for the tasks to read. Callers hand each envelope to log,
 * which picks a limiter by the kind of metric the envelope carries and keeps the envelope in
 * logged only when that limiter grants a token.
 */
package app.metrics.trace;

import app.metrics.model.AppInfo;
import app.metrics.model.TraceEnvelope;

import b.f.b.h.TraceComponent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the metric tasks log their envelopes: it holds the switches they obey, the app's info
 * and the rate limiters. A trace or network envelope is logged only while its limiter grants a
 * token; nothing is logged once the trace is stopped. Firebase's metrics server is not to be had:
 * logged envelopes stay in {@link #logged}.
 */
public class Trace {
    public final TraceComponent config;
    public final SessionConfig sessionSettings;
    public final LimiterGroup limiterGroup;
    public final AppInfo appInfo;
    /**
     * A copy-on-write list, so log can add from several threads while readers iterate a stable
     * snapshot.
     */
    public final List<TraceEnvelope> logged = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a stop called on one thread is seen by the next log on any other thread.
     */
    private volatile boolean stopped;

    public Trace(TraceComponent config, SessionConfig sessionSettings, LimiterGroup limiterGroup,
                 AppInfo appInfo) {
        this.config = config;
        this.sessionSettings = sessionSettings;
        this.limiterGroup = limiterGroup;
        this.appInfo = appInfo;
    }

    public void log(TraceEnvelope envelope) {
        if (stopped) {
            return;
        }
        // A trace metric wins when both are set. An envelope with neither gets no limiter and is
        // always kept while the trace runs.
        RateLimiter limiter = envelope.traceMetric != null ? limiterGroup.traceLimiter
                : envelope.networkRequestMetric != null ? limiterGroup.networkLimiter : null;
        if (limiter == null || limiter.tryConsume(envelope)) {
            logged.add(envelope);
        }
    }

    public void stop() {
        stopped = true;
    }
}
