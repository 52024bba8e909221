/*
 * A non-instantiable holder of static checks used when building metrics.
 */
package app.common.util;

/**
 * Number checks and conversions for the metrics.
 */
public final class Numbers {
    private Numbers() {
    }

    /**
     * The long as an int, held at Integer.MIN_VALUE or Integer.MAX_VALUE when it does not fit.
     */
    public static int saturatedCast(long value) {
        // For example, 3,000,000,000 gives 2147483647 rather than the -1294967296 that a plain
        // cast would give.
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }

    /**
     * A process state is a set of the StateConstants flags (1 and 2), so 0 to 3; any other value
     * is refused with IllegalArgumentException.
     */
    public static int checkValue(int value) {
        // For example, 3 (both flags) passes, while 4 and -1 throw.
        if (value < 0 || value > 3) {
            throw new IllegalArgumentException(value + " is not a valid process state");
        }
        return value;
    }
}
