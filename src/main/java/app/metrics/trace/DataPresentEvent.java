/*
 * Accepts a gauge metric as valid only when it has a session id and at least one CPU reading,
 * memory reading, or gauge metadata reporting data.
 */
package app.metrics.trace;

import app.metrics.model.GaugeMetric;

public final class DataPresentEvent extends SessionValidator {
    public final GaugeMetric metric;

    public DataPresentEvent(GaugeMetric gaugeMetric) {
        this.metric = gaugeMetric;
    }

    @Override
    public final boolean isValid() {
        return metric.hasSessionId() && (metric.getCpuMetricsCount() > 0 || metric.getMemoryMetricsCount() > 0
                || (metric.hasGaugeMetadata() && metric.getGaugeMetadata().hasData()));
    }
}
