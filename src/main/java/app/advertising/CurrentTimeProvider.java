/*
 * An instance method over the system clock; a subclass can override it to supply another time.
 */
package app.advertising;

/**
 * The clock: milliseconds since the epoch.
 */
public class CurrentTimeProvider {
    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
