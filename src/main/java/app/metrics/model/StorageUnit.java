/*
 * Each unit converts to kilobytes by multiplying by its byte count, then dividing by 1024.
 */
package app.metrics.model;

/**
 * Units of memory size, each a number of bytes.
 */
public enum StorageUnit {
    BYTES(1L),
    MEGABYTES(1024L * 1024L);

    public final long bytes;

    StorageUnit(long bytes) {
        this.bytes = bytes;
    }

    public long toKilobytes(long size) {
        // Multiplying first keeps precision until the final truncation: 1500 bytes gives 1, and
        // MEGABYTES.toKilobytes(2) gives 2048.
        return size * bytes / 1024L;
    }
}
