/*
 * A process-wide singleton that observes the process lifecycle. ON_START and ON_STOP become the
 * foreground and background states, which are stored in initialState and pushed to every
 * registered listener. Listeners are held through WeakReference, so a collected listener is
 * skipped rather than kept alive. Registration and notification share the instance lock, so a
 * listener added during a change waits until every listener has been told.
 */
package app.metrics.trace;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Follows the app process between foreground (StateConstants.foreground) and background
 * (StateConstants.background) and tells each listener of every new state. Made on the main thread.
 */
public final class StateMonitor implements LifecycleEventObserver {
    public interface StateListener {
        void addState(int state);
    }

    private static StateMonitor instance;

    /** The current state: where a listener starts from; 0 until the first change. */
    public volatile int initialState = 0;
    public final AtomicInteger eventCount = new AtomicInteger();
    private final List<WeakReference<StateListener>> listeners = new ArrayList<>();

    /**
     * The first call registers the observer, and addObserver requires the main thread; later calls
     * only return the instance.
     */
    public static synchronized StateMonitor getInstance() {
        if (instance == null) {
            instance = new StateMonitor();
            ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
        }
        return instance;
    }

    public synchronized void addListener(WeakReference<StateListener> listener) {
        // Keep the same reference object to remove the listener later, because removal compares
        // references by identity, not the listeners they hold.
        listeners.add(listener);
    }

    public synchronized void removeListener(WeakReference<StateListener> listener) {
        listeners.remove(listener);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Other lifecycle events, such as ON_RESUME, leave the state unchanged.
        if (event == Lifecycle.Event.ON_START) {
            setState(StateConstants.foreground);
        } else if (event == Lifecycle.Event.ON_STOP) {
            setState(StateConstants.background);
        }
    }

    private synchronized void setState(int state) {
        // Set before the loop, so a listener that reads initialState during its callback already
        // sees the new value.
        initialState = state;
        for (WeakReference<StateListener> reference : listeners) {
            // A cleared reference is skipped but stays in the list; only removeListener takes it
            // out.
            StateListener listener = reference.get();
            if (listener != null) {
                listener.addState(state);
            }
        }
    }
}
