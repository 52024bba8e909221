package app.metrics.trace;

public final class StateConstants {
    public static final int valueTwo = 2;
    public static final int valueOne = 1;

    /**
     * Holds the two values in order: 1, then 2.
     */
    public static final int[] values = {valueOne, valueTwo};
}
