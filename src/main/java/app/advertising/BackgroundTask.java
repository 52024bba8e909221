/*
 * Lowers the running thread to background priority, then calls the subclass's onRun; run is final,
 * so that step always happens.
 */
package app.advertising;

import android.os.Process;

/**
 * Work that runs at background priority.
 */
public abstract class BackgroundTask implements Runnable {
    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        onRun();
    }

    public abstract void onRun();
}
