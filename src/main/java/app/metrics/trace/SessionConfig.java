/*
 * An immutable flag fixed at construction and read through isSessionsEnabled.
 */
package app.metrics.trace;

/**
 * Whether logged metrics keep the sessions they ran in.
 */
public final class SessionConfig {
    private final boolean sessionsEnabled;

    public SessionConfig(boolean sessionsEnabled) {
        this.sessionsEnabled = sessionsEnabled;
    }

    public boolean isSessionsEnabled() {
        return sessionsEnabled;
    }
}
