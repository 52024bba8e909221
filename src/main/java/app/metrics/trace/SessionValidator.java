/*
 * Subclasses decide validity; isValid takes no argument, so each subclass holds what it checks.
 */
package app.metrics.trace;

/**
 * A check of a metric's parts before it is logged.
 */
public abstract class SessionValidator {
    public abstract boolean isValid();
}
