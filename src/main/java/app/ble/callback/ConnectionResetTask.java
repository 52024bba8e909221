/*
 * Runs once on a Timer thread after the adapter-off broadcast. If the service still reports
 * Bluetooth off, it marks every Tippy in the shared dataset as disconnected and drops its GATT
 * reference.
 */
package app.ble.callback;

import com.galvavel.antiabandon.ble.BackgroundBLEService;
import com.galvavel.antiabandon.model.DataManager;
import com.galvavel.antiabandon.model.Tippy;

import java.util.TimerTask;

/*
 * Clears Tippy status and GATT references once Bluetooth is off
 */
@SuppressWarnings("all")
public class ConnectionResetTask extends TimerTask {

    private final BluetoothStateReceiver receiver;

    public ConnectionResetTask(BluetoothStateReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // The flag is checked when the task runs rather than when it was scheduled, so a flag
        // cleared in the meantime skips the reset.
        if (BackgroundBLEService.isBluetoothOff(receiver.service))
            for (Tippy tippy : DataManager.getinstance().getTippyDataSet()) {
                tippy.setStatus(Tippy.STATUS_SEAT_DISCONNECTED);
                if (tippy.getBtGatt() != null) {
                    // With the reference cleared, ScanResultCallback treats an active Tippy as
                    // needing a new connection.
                    tippy.setBtGatt(null);
                }
            }
    }
}
