/*
 * hasData is true only once maxHeapKb is set; null means the limit was not read.
 */
package app.metrics.model;

/**
 * What a gauge records of the device once: its heap limit in kilobytes (DeviceInfo's value).
 */
public final class GaugeMetadata {
    public Integer maxHeapKb;

    public boolean hasData() {
        return maxHeapKb != null;
    }
}
