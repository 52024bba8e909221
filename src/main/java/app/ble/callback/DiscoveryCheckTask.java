/*
 * Rechecks a Tippy five seconds after it appears to have lost its link. If it is still
 * disconnected and the adapter is not off, an active Tippy in the child-on state starts the
 * service alarm, is marked alarmed and has all notifications cancelled. An active Tippy in any
 * other state instead gets a disconnected-mode action broadcast. The status is then set to
 * disconnected.
 */
package app.ble.callback;

import android.app.NotificationManager;
import android.content.Context;

import com.galvavel.antiabandon.ble.BackgroundBLEService;
import com.galvavel.antiabandon.model.Tippy;

public class DiscoveryCheckTask implements Runnable {
    private final BleGattCallback callback;
    private final Tippy tippy;

    public DiscoveryCheckTask(BleGattCallback callback, Tippy tippy) {
        this.callback = callback;
        this.tippy = tippy;
    }

    @Override
    public void run() {
        try {
            // This blocks whichever thread runs the task for five seconds; an interrupt only
            // prints the trace and the check runs at once.
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The off flag is set by BluetoothStateReceiver at TURNING_OFF and OFF, so link loss
        // caused by turning Bluetooth off raises no alarm.
        if (tippy.isDisconnected() && !BackgroundBLEService.isBluetoothOff(this.callback.service)) {
            if (tippy.active) {
                // The switch reads the status from before the reset below, since the reset only
                // runs after the branch.
                switch (tippy.getStatus()) {
                    case Tippy.STATUS_SEAT_CHILD_ON:
                        BackgroundBLEService.startAlarm(this.callback.service, tippy.getMac_address());
                        tippy.setAllarmed(true);
                        NotificationManager notificationManager = (NotificationManager) this.callback.service
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null)
                            notificationManager.cancelAll();
                        break;
                    default:
                        BackgroundBLEService.callBroadcastTippyAction(this.callback.service, "ACTION_START_DISCONNECTED_MODE", tippy.getMac_address());
                }

            }
        }
        // The status is written whether or not the Tippy was active, so a repeat run finds it
        // already disconnected.
        tippy.setStatus(Tippy.STATUS_SEAT_DISCONNECTED);
    }
}
