/*
 * Immutable; the value is taken as given, with no range check here.
 */
package app.metrics.model;

/**
 * The app's process state when a gauge was read: a set of the StateConstants flags.
 */
public final class AppState {
    public final int value;

    public AppState(int value) {
        this.value = value;
    }
}
