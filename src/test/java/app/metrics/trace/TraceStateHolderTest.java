/*
 * Checks how TraceStateHolder takes its state from a StateMonitor and counts events into it. The
 * monitor is driven by a lifecycle the test owns. The Process constructor adds the monitor as an
 * observer, so every setCurrentState call reaches it. Every holder built on that monitor reads its
 * state from it and adds its events to the one shared eventCount. A holder picks up later
 * lifecycle moves only while it is registered.
 */
package app.metrics.trace;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TraceStateHolderTest {
    /** A process lifecycle of the test's own, driving a monitor of its own. */
    private static final class Process implements LifecycleOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
        final StateMonitor monitor = new StateMonitor();

        Process() {
            // Without this observer, the setCurrentState calls below would never reach the
            // monitor, and no holder state would change.
            lifecycle.addObserver(monitor);
        }

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    }

    @Test
    public void holderCollectsStatesWhileRegisteredAndCountsEvents() {
        Process process = new Process();
        process.lifecycle.setCurrentState(Lifecycle.State.STARTED);
        TraceStateHolder holder = new TraceStateHolder(process.monitor);
        // The state added before register does not survive it: the assertion expects 1, not 2.
        holder.addState(2);
        holder.register();
        assertEquals(1, holder.getState());

        // The registered holder collects the move to CREATED and reports 3.
        process.lifecycle.setCurrentState(Lifecycle.State.CREATED);
        assertEquals(3, holder.getState());

        TraceStateHolder late = new TraceStateHolder(process.monitor);
        // This holder is registered while CREATED and unregistered at once, so it keeps 2 through
        // the later move to STARTED.
        late.register();
        late.unregister();
        process.lifecycle.setCurrentState(Lifecycle.State.STARTED);
        assertEquals(2, late.getState());

        // Both holders count into the same monitor, so the total is 2 whatever values are passed
        // and even though late is unregistered.
        holder.recordEvent(5);
        late.recordEvent(1);
        assertEquals(2, process.monitor.eventCount.get());
    }
}
