/*
 * Collects one session's readings: two lists that only grow, plus the session id and device
 * metadata. The id and metadata stay null until set and are tested with the has methods.
 */
package app.metrics.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The gauges read during one session: CPU times in microseconds, used heap in kilobytes, and the
 * device's metadata.
 */
public final class GaugeMetric {
    public String sessionId;
    /**
     * The lists are final but mutable: callers append to them, and the count getters report their
     * current size.
     */
    public final List<Long> cpuMetrics = new ArrayList<>();
    public final List<Integer> memoryMetrics = new ArrayList<>();
    public GaugeMetadata gaugeMetadata;

    public boolean hasSessionId() {
        return sessionId != null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getCpuMetricsCount() {
        return cpuMetrics.size();
    }

    public int getMemoryMetricsCount() {
        return memoryMetrics.size();
    }

    public boolean hasGaugeMetadata() {
        return gaugeMetadata != null;
    }

    public GaugeMetadata getGaugeMetadata() {
        return gaugeMetadata;
    }
}
