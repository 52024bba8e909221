/*
 * A mutable holder; all four fields start null and are set by whoever builds the envelope.
 */
package app.metrics.model;

import b.f.a.a.i.i.TraceMetric;

/**
 * One metric to log, a trace, a network request or a gauge, with the app's info.
 */
public final class TraceEnvelope {
    public AppInfo appInfo;
    public TraceMetric traceMetric;
    public NetworkRequestMetric networkRequestMetric;
    public GaugeMetric gaugeMetric;
}
