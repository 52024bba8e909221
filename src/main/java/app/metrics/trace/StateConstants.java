/*
 * Integer codes for foreground (1) and background (2), with values listing them in that order.
 */
package app.metrics.trace;

public final class StateConstants {
    public static final int background = 2;
    public static final int foreground = 1;

    public static final int[] values = {foreground, background};
}
