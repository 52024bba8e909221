/*
 * Runs on the service's main handler and keeps scanning going while any Tippy lacks a GATT
 * connection. It first stops a scan that is running without a pending request. It then starts a
 * scan, using balanced mode when the process is at least STARTED and low-power mode otherwise.
 * Finally it reschedules the service's poll runnable.
 */
package app.ble.callback;

import android.bluetooth.le.ScanSettings;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galvavel.antiabandon.ble.BackgroundBLEService;

/*
 * Periodic check that restarts scanning while a Tippy has no GATT
 */
@SuppressWarnings("all")
public class PeriodicCheckTask implements Runnable {
    private final BackgroundBLEService service;

    public PeriodicCheckTask(BackgroundBLEService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            // With no adapter, the scan logic is skipped entirely, but the finally block still
            // reschedules.
            if (BackgroundBLEService.getBluetoothAdapter(service) != null) {
                // Stops a scan nobody requested, so the scan below starts with the mode picked for
                // the current foreground state.
                if (BackgroundBLEService.isScanning(service) && !BackgroundBLEService.isScanRequested(service)) {
                    BackgroundBLEService.callStopScan(service, false);
                }

                if (BackgroundBLEService.callHasTippyWithoutGattConnection(service)) {
                    boolean inForeground = ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                            .isAtLeast(Lifecycle.State.STARTED);
                    // The mode is stored on the service before it is read back as the scan
                    // argument, so later code sees the same mode.
                    BackgroundBLEService.setScanMode(service, inForeground ? ScanSettings.SCAN_MODE_BALANCED : ScanSettings.SCAN_MODE_LOW_POWER);
                    BackgroundBLEService.callStartBleScan(service, BackgroundBLEService.getScanMode(service));
                }
            }
        } finally {
            // Posts service.pollRunnable, not necessarily this object, 1500000 ms (25 minutes)
            // later; doing it in finally keeps polling alive after an exception.
            BackgroundBLEService.getMainHandler(service).postDelayed(service.pollRunnable, 1500000);
        }
    }
}
