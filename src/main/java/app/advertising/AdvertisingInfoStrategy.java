package app.advertising;

/**
 * A way to read the device's advertising info.
 */
public interface AdvertisingInfoStrategy {
    /**
     * The info, or null when it can't be had.
     */
    AdvertisingInfo fetchInfo();
}
