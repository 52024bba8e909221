/*
 * Keeps a bitmask of states from a StateMonitor and gives the monitor only a weak reference to
 * itself as listener. register seeds the mask from initialState and subscribes at most once, and
 * addState ORs later states in.
 */
package app.metrics.trace;

import java.lang.ref.WeakReference;

public class TraceStateHolder implements StateMonitor.StateListener {
    public int mState = 0;
    public StateMonitor component;
    public boolean registered = false;
    public WeakReference<StateMonitor.StateListener> listenerRef;

    public TraceStateHolder() {
        // The same WeakReference object is kept so that removeListener receives the exact object
        // that addListener got.
        this.listenerRef = new WeakReference<>(this);
        this.component = StateMonitor.getInstance();
    }

    public TraceStateHolder(StateMonitor monitor) {
        this.listenerRef = new WeakReference<>(this);
        this.component = monitor;
    }

    public final int getState() {
        return this.mState;
    }

    public final void register() {
        if (this.registered) {
            return;
        }
        this.mState = this.component.initialState;
        this.component.addListener(this.listenerRef);
        this.registered = true;
    }

    public final void unregister() {
        if (!this.registered) {
            return;
        }
        this.component.removeListener(this.listenerRef);
        this.registered = false;
    }

    public final void recordEvent(int i) {
        this.component.eventCount.addAndGet(1);
    }

    @Override
    public void addState(int i) {
        // Bits only accumulate: state 1 and then 4 gives 5, and only register resets the mask.
        this.mState = i | this.mState;
    }
}
