/*
 * Turns a Trace's stop call into a Runnable so it can be scheduled.
 */
package app.metrics.trace;

public final class TraceStopTask implements Runnable {
    public final Trace trace;

    public TraceStopTask(Trace trace) {
        this.trace = trace;
    }

    @Override
    public final void run() {
        this.trace.stop();
    }
}
