/*
 * A mutable holder; the boxed Longs stay null until measured, and sessions is null when none are
 * attached.
 */
package app.metrics.model;

import com.google.firebase.perf.internal.zzt;

/**
 * One network request: its URL, how long it took and how many bytes it sent, and the sessions it
 * ran in.
 */
public final class NetworkRequestMetric {
    public String url;
    public Long durationMicros;
    public Long payloadBytes;
    public zzt[] sessions;
}
